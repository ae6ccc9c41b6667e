/*
 * Holds a sub-district record that repeats District's ids, divId, sdiId, canId and disId, and adds
 * its own sudId and an optional sudName. Like the other records it has only accessors and
 * implements Serializable.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class SubDistrict implements Serializable
{
    private Integer divId;
    private Integer sdiId;
    private Integer canId;
    private Integer disId;
    private Integer sudId;
    private String sudName;

    /**
     * Ids are passed in field order, ending with sudId; sudName is not set here and stays null
     * until its setter runs.
     */
    public SubDistrict(Integer divId,Integer sdiId,Integer canId,Integer disId,Integer sudId)
    {
        this.divId = divId;
        this.sdiId = sdiId;
        this.canId = canId;
        this.disId = disId;
        this.sudId = sudId;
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

    public Integer getSudId() {
        return sudId;
    }

    public void setSudId(Integer sudId) {
        this.sudId = sudId;
    }

    public String getSudName() {
        return sudName;
    }

    public void setSudName(String sudName) {
        this.sudName = sudName;
    }
}
