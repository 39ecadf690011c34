/*
 * Holds one delivery address that can be read from server JSON, built up through chained setters,
 * and written back as a JSON string. decoding(JSONObject) and the static array version fill
 * instances from server data, while build() plus the fluent setters create or edit one in code.
 * createJson() sends only the fields that have values. Display text comes from
 * getSelectAddressName, which joins the province, city and county names and keeps the result in
 * addressName for later calls.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo implements Serializable {
    private long id;
    private int provinceId;
    private int cityId;
    private int countyId;
    private String addressName;//地址区域名
    private String detailAddress;//详细地址
    private String receiver;//收货人
    private String mobile;//手机
    private String phone;//固定电话
    private String postcode;//邮编
    private boolean defaultFlag;//是否是默认地址，必填
    /**
     * Selection state for the UI only; neither decoding nor createJson reads or writes it.
     */
    private boolean isSelect;//是否已经被选择
    private String idCardNo;//身份证

    private String provinceName;//省份名称
    private String cityName;//城市名称
    private String countyName;//县区名称

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getId() {
        return id;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public AddressInfo idCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
        return this;
    }

    /**
     * A null object leaves every field as it was. phone and addressName are not read here, so
     * after decoding getPhone falls back to mobile unless phone is set through the builder.
     */
    public void decoding(JSONObject jsonObject) {

        if (jsonObject != null) {
            this.id = jsonObject.optLong("id");
            this.provinceId = jsonObject.optInt("provinceId");
            this.cityId = jsonObject.optInt("cityId");
            this.countyId = jsonObject.optInt("countyId");
            this.cityName = JSONUtils.getString(jsonObject, "cityName");
            this.idCardNo = JSONUtils.getString(jsonObject, "idCardNo");
            this.detailAddress = JSONUtils.getString(jsonObject, "detailAddress");
            this.countyName = JSONUtils.getString(jsonObject, "countyName");
            this.provinceName = JSONUtils.getString(jsonObject, "provinceName");
            this.receiver = JSONUtils.getString(jsonObject, "receiver");
            this.mobile = JSONUtils.getString(jsonObject, "mobile");
            this.postcode = JSONUtils.getString(jsonObject, "postcode");
            this.defaultFlag = jsonObject.optBoolean("defaultFlag");
        }
    }

    /**
     * The first call with no addressName joins the non-empty province, city and county names, with
     * a tab before city and before county, and stores the result. Later name changes only show
     * after addressName() resets it. Example: province "A", city "B" and no county give "A\tB";
     * with no province the result is "\tB".
     */
    public String getSelectAddressName() {
        if (!TextUtils.isEmpty(addressName)) {
            return addressName;
        } else {
            StringBuffer sb = new StringBuffer();

            if (!TextUtils.isEmpty(provinceName)) {
                sb.append(provinceName);
            }
            if (!TextUtils.isEmpty(cityName)) {
                sb.append("\t").append(cityName);
            }
            if (!TextUtils.isEmpty(countyName)) {
                sb.append("\t").append(countyName);
            }

            addressName = sb.toString();
            return addressName;
        }
    }

    public String getDetailAddressName() {
        // Appends the street detail directly with no separator, so "A\tB" and "Road 1" give
        // "A\tBRoad 1".
        return getSelectAddressName() + (TextUtils.isEmpty(detailAddress) ? "" : detailAddress);
    }

    /**
     * A null array gives an empty list. An element that is not a JSONObject throws inside the
     * loop, and the catch ends decoding there, returning the addresses read before it.
     */
    public static ArrayList<AddressInfo> decoding(JSONArray jsonArray) {

        if (jsonArray == null) {
            return new ArrayList<>();
        }

        ArrayList<AddressInfo> data = new ArrayList<>();

        try {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                AddressInfo info = new AddressInfo();
                info.decoding(jsonObject);
                data.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        // Falls back to mobile when phone is null or empty.
        return TextUtils.isEmpty(phone) ? mobile : phone;
    }

    public String getPostcode() {
        return postcode;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Writes only ids above zero and non-empty strings, so a new address with no id omits the id
     * key. countyId and defaultFlag are always present, and a county id of zero or less is sent as
     * -1.
     */
    public String createJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            if (this.id > 0) {
                jsonObject.put("id", this.id);
            }

            if (this.provinceId > 0) {
                jsonObject.put("provinceId", this.provinceId);
            }

            if (this.cityId > 0) {
                jsonObject.put("cityId", this.cityId);
            }

            if (this.countyId > 0) {
                jsonObject.put("countyId", this.countyId);
            } else {
                jsonObject.put("countyId", -1);
            }

            if (!TextUtils.isEmpty(detailAddress)) {
                jsonObject.put("detailAddress", this.detailAddress);
            }


            if (!TextUtils.isEmpty(idCardNo)) {
                jsonObject.put("idCardNo", this.idCardNo);
            }

            if (!TextUtils.isEmpty(mobile)) {
                jsonObject.put("mobile", this.mobile);
            }

            if (!TextUtils.isEmpty(receiver)) {
                jsonObject.put("receiver", this.receiver);
            }

            if (!TextUtils.isEmpty(phone)) {
                jsonObject.put("phone", this.phone);
            }

            if (!TextUtils.isEmpty(postcode)) {
                jsonObject.put("postcode", this.postcode);
            }

            // Written unconditionally, so false is sent rather than left out.
            jsonObject.put("defaultFlag", this.defaultFlag);// 不能为空


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Entry point for the chained setters, e.g.
     * build().receiver(...).mobile(...).defaultFlag(true).createJson().
     */
    public static AddressInfo build() {
        return new AddressInfo();
    }

    public AddressInfo provinceId(int provinceId) {
        this.provinceId = provinceId;
        return this;
    }

    public AddressInfo id(long id) {
        this.id = id;
        return this;
    }

    public AddressInfo provinceName(String provinceName) {

        this.provinceName = provinceName;
        return this;
    }

    public AddressInfo cityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public AddressInfo countyName(String countyName) {
        this.countyName = countyName;
        return this;
    }

    public AddressInfo cityId(int cityId) {
        this.cityId = cityId;
        return this;
    }

    public AddressInfo countyId(int countyId) {
        this.countyId = countyId;
        return this;
    }

    public AddressInfo detailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
        return this;
    }

    /**
     * Setting a non-empty name here makes getSelectAddressName return it instead of joining the
     * region names.
     */
    public AddressInfo addressName(String addressName) {
        this.addressName = addressName;
        return this;
    }

    public AddressInfo receiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public AddressInfo mobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AddressInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public AddressInfo postcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public AddressInfo defaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
        return this;
    }
}
