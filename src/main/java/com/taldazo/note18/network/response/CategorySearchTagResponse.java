/*
 * One filter group with classes, id, name and its CategorySearchItemModel entries; isSelected
 * starts false.
 */
package com.taldazo.note18.network.response;

import java.util.ArrayList;

public class CategorySearchTagResponse {
    public int classes;
    public int id;
    public String name;
    public ArrayList<CategorySearchItemModel> data;
    
    public boolean isSelected;
    
    public static class CategorySearchItemModel {
        public int id;
        public String name;
    }
}
