/*
 * Holds one product's details as public string fields and orders products by a fixed rank of their
 * sku, from the monthly licence up to the full licence.
 */
package com.ralnovia.ticketpdddemo.purchases;

public class DetailsPurchasesStruct implements Comparable<DetailsPurchasesStruct>{

    public String sku;
    public String type;
    public String price;
    public String price_code;
    public String title;
    public String description;

    @Override
    public int compareTo(DetailsPurchasesStruct o) {
        // Ranks lie in 0..5, so the difference cannot overflow; e.g. monthly (1) against year (4)
        // gives -3, so monthly sorts first.
        return getValue(sku) - getValue(o.sku);
    }

    private int getValue(String sku){
        switch (sku) {
            case "pdd_monthly_licence":
                return 1;
            case "pdd_three_monthly_licence":
                return 2;
            case "pdd_six_monthly_licence":
                return 3;
            case "pdd_year_licence":
                return 4;
            case "pdd_full_licence":
                return 5;
            // An unknown sku ranks 0 and sorts ahead of every known one; a null sku throws from
            // the switch.
            default:
                return 0;
        }
    }

}
