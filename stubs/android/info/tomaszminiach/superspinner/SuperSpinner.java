// Stand-in for the SuperSpinner library (info.tomaszminiach:superspinner), which no registry here
// serves. Only the members that WellTracker calls. A tap opens a plain list of the adapter's items;
// there is no search box, so a filter listener is kept but never asked.
package info.tomaszminiach.superspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class SuperSpinner extends FrameLayout {
    private ListAdapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private int hintLayoutRes, hintTextViewId;
    private CharSequence hint, emptyText = "";
    private int selectedPosition = -1;

    public SuperSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (adapter != null) {
                new AlertDialog.Builder(getContext())
                        .setAdapter(adapter, (dialog, which) -> {
                            selectItem(which);
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelected(null, this, which, adapter.getItemId(which));
                            }
                        })
                        .show();
            }
        });
        refresh();
    }

    public interface FilterListener {
        ListAdapter onFilter(String query);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedPosition = -1;
        refresh();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setHintView(int layoutRes, int textViewId, CharSequence hint) {
        hintLayoutRes = layoutRes;
        hintTextViewId = textViewId;
        this.hint = hint;
        refresh();
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
        refresh();
    }

    public void setFilterListener(FilterListener filterListener) {
    }

    // Shows the item as chosen without telling the listener.
    public void selectItem(int position) {
        selectedPosition = position;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        if (adapter == null) {
            TextView empty = new TextView(getContext());
            empty.setText(emptyText);
            addView(empty);
        } else if (selectedPosition >= 0) {
            addView(adapter.getView(selectedPosition, null, this));
        } else if (hint != null) {
            View hintView = LayoutInflater.from(getContext()).inflate(hintLayoutRes, this, false);
            ((TextView) hintView.findViewById(hintTextViewId)).setText(hint);
            addView(hintView);
        }
    }
}
