/*
 * Holds a village record carrying the same ids as SubDistrict, divId, sdiId, canId, disId and
 * sudId, followed by its own vilId and an optional vilName. The class only stores values: it does
 * not check that the ids belong together. It implements Serializable so instances can pass through
 * Java serialization.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class Village implements Serializable
{
    private Integer divId;
    private Integer sdiId;
    private Integer canId;
    private Integer disId;
    private Integer sudId;
    private Integer vilId;
    private String vilName;

    /**
     * Six ids in field order, vilId last; vilName starts null and is filled through setVilName.
     */
    public Village(Integer divId,Integer sdiId,Integer canId,Integer disId,Integer sudId,Integer vilId)
    {
        this.divId = divId;
        this.sdiId = sdiId;
        this.canId = canId;
        this.disId = disId;
        this.sudId = sudId;
        this.vilId = vilId;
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

    public String getVilName() {
        return vilName;
    }

    public void setVilName(String vilName) {
        this.vilName = vilName;
    }

    public Integer getVilId() {
        return vilId;
    }

    public void setVilId(Integer vilId) {
        this.vilId = vilId;
    }
}
