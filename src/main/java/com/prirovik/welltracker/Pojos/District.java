/*
 * Holds one district record that carries divId, sdiId and canId, the same ids as Canal in the same
 * order, followed by its own disId and an optional disName. It only stores values and implements
 * Serializable.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class District implements Serializable
{
    private Integer divId;
    private Integer sdiId;
    private Integer canId;
    private Integer disId;
    private String disName;

    /**
     * Sets the four ids in field order; disName is null until setDisName is called.
     */
    public District(Integer divId,Integer sdiId,Integer canId,Integer disId)
    {
        this.divId = divId;
        this.sdiId = sdiId;
        this.canId = canId;
        this.disId = disId;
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

    public Integer getDisId() {
        return disId;
    }

    public void setDisId(Integer disId) {
        this.disId = disId;
    }

    public String getDisName() {
        return disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }
}
