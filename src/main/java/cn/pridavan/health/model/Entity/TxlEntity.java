/*
 * Holds one department entry of the contact list as strings: id, organisation name, route name,
 * leaf type and the contact details phone, zip, fax and address. The snake_case names are used as
 * they stand in the getters and setters, such as getOrg_name. Any field that is never set stays
 * null.
 */
package cn.pridavan.health.model.Entity;

/**
 * 通讯录部门列表项.
 */
public class TxlEntity {

    private String id;
    private String org_name;
    private String route_name;
    private String leafType;
    private String phone;
    private String zip;
    private String fax;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getLeafType() {
        return leafType;
    }

    public void setLeafType(String leafType) {
        this.leafType = leafType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
