/*
 * Carries one canal record keyed by divId, sdiId and canId, with getters and setters and support
 * for Java serialization.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class Canal implements Serializable
{
    private Integer divId;
    private Integer sdiId;
    private Integer canId;
    /**
     * Optional display name, filled separately from the ids.
     */
    private String canName;

    /**
     * Takes only the three ids; canName stays null until setCanName is called.
     */
    public Canal(Integer divId,Integer sdiId,Integer canId)
    {
        this.divId = divId;
        this.sdiId = sdiId;
        this.canId = canId;
    }

    public Integer getDivId() {
        return divId;
    }

    public void setDivId(Integer divId) {
        this.divId = divId;
    }

    public Integer getSdiId() {
        return sdiId;
    }

    public void setSdiId(Integer sdiId) {
        this.sdiId = sdiId;
    }

    public Integer getCanId() {
        return canId;
    }

    public void setCanId(Integer canId) {
        this.canId = canId;
    }

    public String getCanName() {
        return canName;
    }

    public void setCanName(String canName) {
        this.canName = canName;
    }
}
