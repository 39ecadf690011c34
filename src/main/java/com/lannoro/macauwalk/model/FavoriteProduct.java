/*
 * Decodes a JSON array of favourited products, reusing the inherited ProductItem decoding for each
 * element. A null array gives an empty list. Elements are read with optJSONObject, so a non-object
 * element reaches decoding as null.
 */
package com.lannoro.macauwalk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteProduct extends ProductItem {

    public static ArrayList<FavoriteProduct> decodingList(JSONArray jsonArray) throws JSONException {
        if(jsonArray == null){
            return new ArrayList<>();
        }
        ArrayList<FavoriteProduct> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            FavoriteProduct favoriteProduct = new FavoriteProduct();
            favoriteProduct.decoding(jsonArray.optJSONObject(i));
            list.add(favoriteProduct);
        }
        return list;
    }

}
