/*
 * Featured scenic spot summary; its prices and discounts are kept as strings.
 */
package com.robot.common.entity;

public class ScenicExcellent {
    public String sname;
    public String scenicDescribe;
    public String img;
    public String discounts;
    public String price;
    public String scenicId;
    public String discountsMember;

}
