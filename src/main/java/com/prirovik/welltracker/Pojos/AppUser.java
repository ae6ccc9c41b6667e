/*
 * Holds one app user's account fields, contact details and a set of numeric ids, with a getter and
 * setter per field and nothing else. It implements Serializable, so a whole instance can be
 * written and restored through Java serialization; every field here is an Integer, a String or a
 * boolean, all of which serialize. The class does no validation: any object field may be null, and
 * setters overwrite without checks.
 */
package com.prirovik.welltracker.Pojos;

import java.io.Serializable;

public class AppUser implements Serializable
{
    private Integer usrId;
    private String usrFullName;
    private String usrName;
    private String usrPassword;
    private String usrAgencyName;
    private String usrAddress;
    private String usrMobileNo;
    /**
     * divName and sdiName are not constructor arguments, so they stay null until setDivName and
     * setSdiName are called.
     */
    private String divName;
    private String sdiName;
    private Integer divId;
    private Integer sdiId;
    private Integer ugpId;
    private Integer ageId;
    /**
     * A plain flag stored as given; nothing in this class ties it to whether usrId is null.
     */
    private boolean usrIdSet;

    /**
     * Copies each argument straight into its field with no null checks. Mind the order: name fills
     * usrFullName and usrPwd fills usrPassword, so swapping two adjacent String arguments still
     * compiles and silently stores wrong values.
     */
    public AppUser(Integer usrId, String name, String usrName, String usrPwd, String agencyName, String address, String usrMobileNo, Integer divId, Integer sdiId, Integer ugpId, Integer ageId, boolean isUsrIdSet)
    {
        this.usrId = usrId;
        this.usrFullName = name;
        this.usrName = usrName;
        this.usrPassword = usrPwd;
        this.usrAgencyName = agencyName;
        this.usrAddress = address;
        this.usrMobileNo = usrMobileNo;
        this.divId = divId;
        this.sdiId = sdiId;
        this.ugpId = ugpId;
        this.ageId = ageId;
        this.usrIdSet = isUsrIdSet;
    }

    public Integer getUsrId() {
        return usrId;
    }

    public void setUsrId(Integer usrId) {
        this.usrId = usrId;
    }

    public String getUsrFullName() {
        return usrFullName;
    }

    public void setUsrFullName(String usrFullName) {
        this.usrFullName = usrFullName;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getUsrPassword() {
        return usrPassword;
    }

    public void setUsrPassword(String usrPassword) {
        this.usrPassword = usrPassword;
    }

    public String getUsrAgencyName() {
        return usrAgencyName;
    }

    public void setUsrAgencyName(String usrAgencyName) {
        this.usrAgencyName = usrAgencyName;
    }

    public String getUsrAddress() {
        return usrAddress;
    }

    public void setUsrAddress(String usrAddress) {
        this.usrAddress = usrAddress;
    }

    public String getUsrMobileNo() {
        return usrMobileNo;
    }

    public void setUsrMobileNo(String usrMobileNo) {
        this.usrMobileNo = usrMobileNo;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public String getSdiName() {
        return sdiName;
    }

    public void setSdiName(String sdiName) {
        this.sdiName = sdiName;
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

    /**
     * Boolean accessor in the is-prefix form; it returns the flag passed to the constructor or to
     * setUsrIdSet.
     */
    public boolean isUsrIdSet() {
        return usrIdSet;
    }

    public void setUsrIdSet(boolean usrIdSet) {
        this.usrIdSet = usrIdSet;
    }

    public Integer getUgpId() {
        return ugpId;
    }

    public void setUgpId(Integer ugpId) {
        this.ugpId = ugpId;
    }

    public Integer getAgeId() {
        return ageId;
    }

    public void setAgeId(Integer ageId) {
        this.ageId = ageId;
    }
}
