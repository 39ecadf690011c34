/*
 * Lets the user create a new delivery address, or edit or delete an existing one, then sends it to
 * the server and announces the result on the event bus. The intent sets the mode: a boolean extra
 * chooses add or edit, and a serialized AddressInfo fills the form. The chosen district's
 * province, city and county ids are kept only as tags on tvDistance. They are set from the
 * incoming address or from an EditDistrictEvent that follows SelectAddressDialog, and
 * buildAddressInfo reads them back at save time. Saving always runs checkInformation first, and
 * each successful server call posts an AddressActionEvent and closes the screen.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.dialog.SelectAddressDialog;
import com.lannoro.macauwalk.event.AddressActionEvent;
import com.lannoro.macauwalk.event.EditDistrictEvent;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.IdCardUtil;
import com.lannoro.macauwalk.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class EditExpressInfoAcitivity extends CustomActivity
{
    @Bind(R.id.et_name) EditText etName;
    @Bind(R.id.et_phone) EditText etPhone;
    @Bind(R.id.tv_distance) TextView tvDistance;
    @Bind(R.id.linear_distance) LinearLayout linearDistance;
    @Bind(R.id.et_distance_detail) EditText etDistanceDetail;
    @Bind(R.id.et_meber_info) EditText etMeberInfo;
    @Bind(R.id.checkbox_setting_default_address) CheckBox checkBoxDefaultAddress;
    @Bind(R.id.linear_title) LinearLayout linearTitle;

    /**
     * True for a new address. The save button then calls addAddress, and the delete menu item is
     * not inflated.
     */
    private boolean isAdd;
    /**
     * Address passed in for editing. It is null in add mode, which leaves the form empty and makes
     * buildAddressInfo send id 0.
     */
    private AddressInfo oldAddress;
    /**
     * Fields to validate, each paired with the message shown when it fails. Insertion order is the
     * order in which checkInformation checks them.
     */
    public HashMap<TextView, Integer> mViewMaps;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState)
    {
        // Calls the base class's two-argument onCreate, which is why the lint check for a missing
        // super call is suppressed. Enabling event bus support is what lets the @Subscribe handler
        // below receive district choices.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_express_edit, true, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The delete item only exists in edit mode, and the deletion runs only after the user
            // confirms the dialog.
            case R.id.action_delete:
                showConfirmDialog(R.string.message_sure_delete_address, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteAddress();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Must be read before invalidateOptionsMenu, so that onPrepareOptionsMenu sees the right
        // mode when the menu is rebuilt.
        isAdd = getIntent().getBooleanExtra("com.lannoro.macauwalk.is_address_add", false);
        invalidateOptionsMenu();
        oldAddress = (AddressInfo) getIntent().getSerializableExtra("com.lannoro.macauwalk.address_info");
        setToolbarTitle(isAdd ? getString(R.string.title_add_address) : getString(R.string.title_edit_address));
        EditTextFilterUtils.setOnlyChineseFilter(etName, 12);
        // In add mode nothing else is pre-filled, so tvDistance carries no id tags until a
        // district is picked.
        if (oldAddress == null)
        {
            return;
        }
        checkBoxDefaultAddress.setChecked(oldAddress.isDefaultFlag());
        if (!TextUtils.isEmpty(oldAddress.getReceiver()))
        {
            etName.setText(oldAddress.getReceiver());
        }
        if (!TextUtils.isEmpty(oldAddress.getPhone()))
        {
            etPhone.setText(oldAddress.getPhone());
        }
        if (!TextUtils.isEmpty(oldAddress.getSelectAddressName()))
        {
            // The label and all three id tags are set together, because getDistanceId expects
            // every tag to be present whenever a district is shown.
            tvDistance.setText(oldAddress.getSelectAddressName());
            tvDistance.setTag(R.id.tag_province_id, oldAddress.getProvinceId());
            tvDistance.setTag(R.id.tag_city_id, oldAddress.getCityId());
            tvDistance.setTag(R.id.tag_county_id, oldAddress.getCountyId());
        }
        if (!TextUtils.isEmpty(oldAddress.getDetailAddress()))
        {
            etDistanceDetail.setText(oldAddress.getDetailAddress());
        }
        if (!TextUtils.isEmpty(oldAddress.getIdCardNo()))
        {
            etMeberInfo.setText(oldAddress.getIdCardNo());
        }
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        // Hides the title strip when its close icon is tapped.
        setVisibility(false,linearTitle);
    }
    public void initViewMaps()
    {
        // LinkedHashMap keeps put order, so the form is checked top to bottom: name, phone,
        // district, detail, then ID number.
        mViewMaps = new LinkedHashMap<TextView, Integer>();
        mViewMaps.put(etName, R.string.message_please_input_name);
        mViewMaps.put(etPhone, R.string.member_enter_phone);
        mViewMaps.put(tvDistance, R.string.message_choose_district);
        mViewMaps.put(etDistanceDetail, R.string.message_please_input_address_detail);
        mViewMaps.put(etMeberInfo, R.string.message_please_check_ic_number);
    }

    @Override
    protected void initData()
    {
        super.initData();
        initViewMaps();
    }

    @Subscribe
    public void onEventMainThread(EditDistrictEvent event)
    {
        if (event == null || event.info == null)
        {
            return;
        }
        AddressInfo addressInfo = event.info;
        // Replaces both the label and the three id tags, so a later save uses the newly picked
        // district.
        tvDistance.setText(addressInfo.getSelectAddressName());
        tvDistance.setTag(R.id.tag_province_id, addressInfo.getProvinceId());
        tvDistance.setTag(R.id.tag_city_id, addressInfo.getCityId());
        tvDistance.setTag(R.id.tag_county_id, addressInfo.getCountyId());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs again after invalidateOptionsMenu in initViews. Only edit mode gets the delete
        // item.
        if (!isAdd && menu.findItem(R.id.action_delete) == null)
        {
            getMenuInflater().inflate(R.menu.delete_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClick({R.id.linear_distance, R.id.btn_sava})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.linear_distance:
                // The choice comes back later as an EditDistrictEvent, not as a return value.
                SelectAddressDialog.showDialog(EditExpressInfoAcitivity.this, LOG_TAG);
                break;
            case R.id.btn_sava:
                if (isAdd)
                {
                    addAddress();
                }
                else
                {
                    editAddress();
                }
                break;
        }
    }
    /**
     * 检查输入框数据
     */
    public boolean checkInformation()
    {
        // Until initData has built the map, nothing counts as valid, so saving sends nothing.
        if (mViewMaps == null)
        {
            return false;
        }
        // Stops at the first failing field: it shows that field's message, focuses the field and
        // returns false. Example: name filled, phone empty and district empty gives only the phone
        // prompt.
        for (Map.Entry<TextView, Integer> mEntry : mViewMaps.entrySet())
        {
            TextView mTv = mEntry.getKey();
            int errorResId = mEntry.getValue();
            if (TextUtils.isEmpty(mTv.getText()))
            {
                showToast(errorResId);
                mTv.requestFocus();
                return false;
            }
            // An ID number that is present but fails IdCardUtil reuses the same message as an
            // empty one.
            if(mTv.equals(etMeberInfo) && !IdCardUtil.isValidatedAllIdcard(mTv.getText().toString()))
            {
                showToast(errorResId);
                mTv.requestFocus();
                return false;
            }
            // A non-empty phone number that StringUtils rejects gets its own invalid-phone message
            // instead of the enter-phone prompt. Phone comes second, so this is reported before an
            // empty district.
            if (mTv.equals(etPhone) && !StringUtils.isMobileNumber(mTv.getText().toString()))
            {
                showToast(R.string.message_phone_invalid);
                mTv.requestFocus();
                return false;
            }
        }
        return true;
    }

    private AddressInfo buildAddressInfo()
    {
        // Id 0 marks a new address, and edit mode sends the existing id. Text values are taken
        // from the fields exactly as typed, with no trimming.
        return AddressInfo.build()
                .id(oldAddress != null ? oldAddress.getId() : 0)
                .provinceId(getDistanceId(R.id.tag_province_id))
                .cityId(getDistanceId(R.id.tag_city_id))
                .countyId(getDistanceId(R.id.tag_county_id))
                .detailAddress(etDistanceDetail.getText().toString())
                .mobile(etPhone.getText().toString())
                .receiver(etName.getText().toString())
                .idCardNo(etMeberInfo.getText().toString())
                .defaultFlag(checkBoxDefaultAddress.isChecked());
    }

    private void deleteAddress()
    {
        // Only an address with a positive id is deleted. Otherwise the confirmed tap does nothing.
        if (oldAddress != null && oldAddress.getId() > 0)
        {
            CustomHttpClient.deleteAddress(LOG_TAG, oldAddress.getId(), new VerifyJSONObjectCallback(this)
            {
                @Override
                public void onSuccess(JSONObject response)
                {
                    showToast(R.string.delete_success);
                    // Tells other screens that an address was removed before this one closes.
                    postEvent(AddressActionEvent.build().setDelete(true));
                    finish();
                }

                @Override
                public void accessDenied()
                {
                    // Access denied leads to a new login instead of an error toast.
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode)
                {
                    // Every other failure, whatever its code, shows the same network error
                    // message.
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    private void editAddress()
    {
        // Nothing is sent unless every field passes. The failing field already has focus and a
        // toast.
        if (checkInformation())
        {
            CustomHttpClient.editAddress(LOG_TAG, buildAddressInfo(), new VerifyJSONObjectCallback()
            {
                @Override
                public void onSuccess(JSONObject response)
                {
                    showToast(R.string.message_edit_address_success);
                    // The update flag lets listeners tell this result apart from add and delete
                    // results.
                    postEvent(AddressActionEvent.build().setUpdate(true));
                    finish();
                }

                @Override
                public void accessDenied()
                {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode)
                {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    private void addAddress()
    {
        if (checkInformation())
        {
            // Same flow as editAddress, but the server call creates the record and the event is
            // flagged as an add.
            CustomHttpClient.addAddress(LOG_TAG, buildAddressInfo(), new VerifyJSONObjectCallback(this)
            {

                @Override
                public void onSuccess(JSONObject response)
                {
                    showToast(R.string.message_add_address_success);
                    postEvent(AddressActionEvent.build().setAdd(true));
                    finish();
                }

                @Override
                public void accessDenied()
                {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode)
                {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    private int getDistanceId(int tagKey)
    {
        // Unboxes the Integer stored under tagKey by initViews or by the district event. The tag
        // must be present.
        return (int) tvDistance.getTag(tagKey);
    }
}
