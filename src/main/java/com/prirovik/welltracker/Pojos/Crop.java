/*
 * Holds a crop entry identified by croId together with a divId, plus an optional name, and is
 * Serializable.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class Crop implements Serializable
{
    private Integer croId;
    private String croName;
    private Integer divId;

    /**
     * Argument order is divId then croId, the reverse of the field order; croName starts null.
     */
    public Crop(Integer divId, Integer croId)
    {
        this.divId = divId;
        this.croId = croId;
    }

    public Integer getCroId() {
        return croId;
    }

    public void setCroId(Integer croId) {
        this.croId = croId;
    }

    public String getCroName() {
        return croName;
    }

    public void setCroName(String croName) {
        this.croName = croName;
    }

    public Integer getDivId() {
        return divId;
    }

    public void setDivId(Integer divId) {
        this.divId = divId;
    }
}
