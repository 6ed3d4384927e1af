/*
 * Turns a script request into Android contact data rows and hands them to the system contacts app.
 * addPhoneContact checks the request, then each parse helper appends zero or more ContentValues
 * rows to one shared list; the name row is appended last and its joined display name is returned.
 * A first dialog asks whether to add a new contact or add to an existing one. Picking an option
 * opens a confirmation dialog, and confirming launches the contacts activity for a result. The
 * callback and dialog fields carry state across these steps, and onActivityResult reports the
 * outcome to the stored callback.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ContextMenuAdapter;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.StringJoinUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.webapp.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact module, add contact to system used
 */
public class ContactModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "ContactModule";

    /**
     * Keys read from the request JSON. Only firstName must be present; every other key may be
     * missing or empty, and its row or field is then skipped.
     */
    private static final String FIRST_NAME = "firstName";

    private static final String MIDDLE_NAME = "middleName";

    private static final String LAST_NAME = "lastName";

    private static final String NICK_NAME = "nickName";

    private static final String MOBILE_PHONE_NUMBER = "mobilePhoneNumber";

    private static final String WORK_PHONE_NUMBER = "workPhoneNumber";

    private static final String HOST_NUMBER = "hostNumber";

    private static final String REMARK = "remark";

    private static final String PHOTO_FILE_PATH = "photoFilePath";

    private static final String EMAIL = "email";

    private static final String URL = "url";

    private static final String ADDRESS_COUNTRY = "addressCountry";

    private static final String ADDRESS_STATE = "addressState";

    private static final String ADDRESS_CITY = "addressCity";

    private static final String ADDRESS_STREET = "addressStreet";

    private static final String ADDRESS_CODE = "addressPostalCode";

    private static final String ORGANIZATION = "organization";

    private static final String HOME_PHONE_NUMBER = "homePhoneNumber";

    private static final String WORK_FAX_NUMBER = "workFaxNumber";

    private static final String HOME_FAX_NUMBER = "homeFaxNumber";

    private static final String TITLE = "title";

    private static final String WECHAT_NUMBER = "weChatNumber";

    private static final String WORK_ADDRESS_COUNTRY = "workAddressCountry";

    private static final String WORK_ADDRESS_STATE = "workAddressState";

    private static final String WORK_ADDRESS_CITY = "workAddressCity";

    private static final String WORK_ADDRESS_STREET = "workAddressStreet";

    private static final String WORK_ADDRESS_CODE = "workAddressPostalCode";

    private static final String HOME_ADDRESS_COUNTRY = "homeAddressCountry";

    private static final String HOME_ADDRESS_STATE = "homeAddressState";

    private static final String HOME_ADDRESS_CITY = "homeAddressCity";

    private static final String HOME_ADDRESS_STREET = "homeAddressStreet";

    private static final String HOME_ADDRESS_CODE = "homeAddressPostalCode";

    /**
     * Request code that both add paths pass to startActivityForResult and that onActivityResult
     * matches; results with other codes are only logged.
     */
    private static final int ADD_CONTACT_REQUEST = 1001;


    /**
     * Callback of the most recent addPhoneContact call. Each call overwrites it, so every later
     * result, whether from a dialog or from the contacts activity, goes to the latest caller.
     */
    private JSCallback callback = null;

    /**
     * Option list dialog while it is on screen. Its dismiss listener resets this to null, and
     * destroy dismisses it if it is still showing.
     */
    private Dialog activityDialog = null;

    /**
     * Confirmation dialog, built on first use and then reused, so its message and button listeners
     * are fixed by the first request.
     */
    private AlertDialog mContactDialog;

    /**
     * Name and rows of the request that the confirmation dialog currently shows.
     */
    private String mContactDisplayName;

    /**
     * The reused positive button reads this and the name field when it is clicked; if it captured
     * the first request's arguments instead, later confirmations would add stale data.
     */
    private ArrayList<ContentValues> mContactData;

    /**
     * Index of the option picked in the first dialog: 0 adds a new contact, any other value adds
     * to an existing one.
     */
    private int witch;

    /**
     * Entry point from script. The callback is stored first, then a null request or one without a
     * firstName key returns without invoking it. Otherwise parsing and the dialogs proceed, and
     * the result arrives later through the callback.
     */
    @JSMethod
    public void addPhoneContact(JSONObject object, JSCallback callback) {
        this.callback = callback;
        if (object == null) {
            return;
        }
        if (!object.containsKey(FIRST_NAME)) {
            FastLogUtils.e(TAG, "Not contain firstName in the object.");
            return;
        }
        FastLogUtils.e(TAG, "Receive add contact request");
        parseContactData(object);
    }

    /**
     * Builds all data rows in a fixed order, photo first and name last. Each helper skips missing
     * or empty values, so the list holds only rows with content plus the name row, which is always
     * added.
     */
    private void parseContactData(JSONObject object) {
        ArrayList<ContentValues> contactData = new ArrayList<>();
        parsePhotoPath(object, contactData);
        parseRemark(object, contactData);
        parseNickName(object, contactData);
        parseWeChatNum(object, contactData);
        parsePhoneNumber(object, contactData);
        parseEmail(object, contactData);
        parseCompany(object, contactData);
        parseStructAddress(object, contactData);
        parseHomeAddress(object, contactData);
        parseWorkAddress(object, contactData);
        parseUrl(object, contactData);
        // Run last, so the name row follows every other row; the returned display name later fills
        // the contacts intent's NAME extra.
        String displayName = parseStructNames(object, contactData);
        showChooseDialog(mWXSDKInstance.getContext(), displayName, contactData);
    }

    /**
     * Shows the two-option list. The options are added in this order so that their positions match
     * chooseCallback: position 0 is a new contact, position 1 an existing one.
     */
    private void showChooseDialog(Context context, String displayName, ArrayList<ContentValues> contactData) {
        List<String> optionsView = new ArrayList<>();
        Resources resources = mWXSDKInstance.getContext().getResources();

        optionsView.add(resources.getString(R.string.web_add_new_contact));
        optionsView.add(resources.getString(R.string.web_add_exsit_contact));
        boolean isDarkMode = CommonUtils.isDarkMode(mWXSDKInstance.getContext());
        // Opaque white for dark mode and opaque black otherwise, as ARGB strings for the adapter's
        // text.
        String colorStr = isDarkMode ? "#ffffffff" : "#ff000000";
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setAdapter(new ContextMenuAdapter(mWXSDKInstance, optionsView, colorStr),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Saved so that the confirm button, clicked later, knows which intent to
                        // start.
                        witch = i;
                        showContactDialog(context, displayName, contactData);
                    }
                });
        // Reports a failure when the list is closed without a choice.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FastLogUtils.d(TAG, "builder.setOnCancelListener");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("Not select option"));
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // A tap outside the list cancels it, which runs the cancel listener above and reports
        // failure.
        dialog.setCanceledOnTouchOutside(true);
        // If show throws, the failure is reported, and the dialog is still stored below.
        try {
            dialog.show();
        } catch (Exception e) {
            FastLogUtils.d(TAG, "create dialog failed" + e.toString());
            callback.invoke(Result.builder().fail("create dialog failed"));
        }
        // Kept so that destroy can close it; the dismiss listener clears the field once the dialog
        // goes away.
        activityDialog = dialog;
        activityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activityDialog = null;
            }
        });
    }

    /**
     * Stores the request in fields before showing the confirmation dialog, because the dialog is
     * built only once and its listeners read those fields at click time. The message is the
     * permission prompt from getContactTipMsg, set when the dialog is first built.
     */
    private void showContactDialog(Context context, String displayName, ArrayList<ContentValues> contactData) {
        mContactDisplayName = displayName;
        mContactData = contactData;
        if (mContactDialog == null) {
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(getContactTipMsg());
            builder.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel reports failure with code 201, and nothing is added.
                    callback.invoke(Result.builder().fail("user denied and no permission!", 201));
                }
            });
            builder.setPositiveButton(context.getString(R.string.sdk_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen index and the current field values decide which contacts intent
                    // starts.
                    chooseCallback(witch, mContactDisplayName, mContactData);
                }
            });
            mContactDialog = builder.create();
        }
        mContactDialog.show();
        // Back presses and outside taps no longer close it, so the user must pick one of the two
        // buttons.
        mContactDialog.setCancelable(false);
    }

    /**
     * Index 0 goes to the insert intent; any other index goes to the insert-or-edit intent.
     */
    private void chooseCallback(int witch, String displayName, ArrayList<ContentValues> contactData) {
        if (witch == 0) {
            addNewContact(contactData, displayName);
        } else {
            addExistContact(contactData, displayName);
        }
    }

    /**
     * Builds the confirmation text around the current page's configured name. For any instance
     * that is not a FastSdkInstance, the message is empty.
     */
    private String getContactTipMsg() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSDKInstance = (FastSdkInstance) mWXSDKInstance;
            Context context = fastSDKInstance.getContext();
            return context.getString(R.string.permission_add_phone_contact,
                    fastSDKInstance.getPageConfig().getName());
        } else {
            return "";
        }
    }

    /**
     * Adds one website row holding the whole url string exactly as given.
     */
    private void parseUrl(JSONObject object, ArrayList<ContentValues> arrayList) {
        String urls = object.getString(URL);
        if (!TextUtils.isEmpty(urls)) {
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/website");
            value.put(ContactsContract.CommonDataKinds.Website.URL, urls);
            arrayList.add(value);
        }
    }


    /**
     * The row starts with only the MIME type, so a size above 1 means company, title or both were
     * set; with neither, no organization row is added. Example: title alone gives 2 entries, so
     * the row is kept.
     */
    private void parseCompany(JSONObject object, ArrayList<ContentValues> arrayList) {
        String company = object.getString(ORGANIZATION);
        String title = object.getString(TITLE);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/organization");
        if (!TextUtils.isEmpty(company)) {
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
        }
        if (!TextUtils.isEmpty(title)) {
            values.put(ContactsContract.CommonDataKinds.Organization.TITLE, title);
        }
        if (values.size() > 1) {
            arrayList.add(values);
        }
    }


    /**
     * Adds one phone row per non-empty number, up to six. mobilePhoneNumber maps to mobile,
     * hostNumber to work, workPhoneNumber to work mobile, the two fax keys to work fax and home
     * fax, and homePhoneNumber to home. Rows are appended in that order, with home phone last.
     */
    private void parsePhoneNumber(JSONObject object, ArrayList<ContentValues> contactData) {
        String mobileNum = object.getString(MOBILE_PHONE_NUMBER);
        String hostNum = object.getString(HOST_NUMBER);
        String workPhone = object.getString(WORK_PHONE_NUMBER);
        String workFax = object.getString(WORK_FAX_NUMBER);
        String homeFax = object.getString(HOME_FAX_NUMBER);
        if (!TextUtils.isEmpty(mobileNum)) {
            ContentValues mobileValue = new ContentValues();
            mobileValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            mobileValue.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            mobileValue.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNum);
            contactData.add(mobileValue);
        }
        if (!TextUtils.isEmpty(hostNum)) {
            ContentValues hostValue = new ContentValues();
            hostValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            hostValue.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            hostValue.put(ContactsContract.CommonDataKinds.Phone.NUMBER, hostNum);
            contactData.add(hostValue);
        }
        if (!TextUtils.isEmpty(workPhone)) {
            ContentValues workValue = new ContentValues();
            workValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            workValue.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            workValue.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhone);
            contactData.add(workValue);
        }
        if (!TextUtils.isEmpty(workFax)) {
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            value.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workFax);
            contactData.add(value);
        }

        if (!TextUtils.isEmpty(homeFax)) {
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            value.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
            value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeFax);
            contactData.add(value);
        }

        String homePhone = object.getString(HOME_PHONE_NUMBER);
        if (!TextUtils.isEmpty(homePhone)) {
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            value.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            value.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homePhone);
            contactData.add(value);
        }
    }

    /**
     * Builds the "other" postal row. A formatted address joins the parts with spaces, e.g. country
     * "US", state "CA", street "Main St" gives "US CA Main St". Empty parts are skipped, so the
     * text never starts with a space.
     */
    private void parseStructAddress(JSONObject object, ArrayList<ContentValues> arrayList) {
        String contry = object.getString(ADDRESS_COUNTRY);
        String state = object.getString(ADDRESS_STATE);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/postal-address_v2");
        // Keys without a work or home prefix are stored under the other address type.
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
        String address = "";
        if (!TextUtils.isEmpty(contry)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contry);
            address += contry;
        }
        if (!TextUtils.isEmpty(state)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
            address += (address.isEmpty() ? "" : " ") + state;
        }
        String city = object.getString(ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
            address += (address.isEmpty() ? "" : " ") + city;
        }
        String street = object.getString(ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
            address += (address.isEmpty() ? "" : " ") + street;
        }
        String postCode = object.getString(ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
            address += (address.isEmpty() ? "" : " ") + postCode;
        }
        // With no parts set, no formatted address key is added, so the entry count checked below
        // stays at 2.
        if (!TextUtils.isEmpty(address)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        }
        // MIME type and address type are always present, so more than 2 entries means at least one
        // part was set; an address with every part empty adds no row.
        if (values.size() > 2) {
            arrayList.add(values);
        }
    }


    /**
     * Work address row with the same layout as the other address rows. Its formatted text comes
     * from StringJoinUtils.joinForward over the five parts, in country-to-postcode order.
     */
    private void parseWorkAddress(JSONObject object, ArrayList<ContentValues> arrayList) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/postal-address_v2");
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        String contry = object.getString(WORK_ADDRESS_COUNTRY);
        if (!TextUtils.isEmpty(contry)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contry);
        }
        String state = object.getString(WORK_ADDRESS_STATE);
        if (!TextUtils.isEmpty(state)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
        }
        String city = object.getString(WORK_ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
        }
        String street = object.getString(WORK_ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
        }
        String postCode = object.getString(WORK_ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
        }
        String address = StringJoinUtils.joinForward(contry, state, city, street, postCode);
        if (!TextUtils.isEmpty(address)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        }
        Log.e(TAG, "parseStructAddress: " + values.size());
        // Only the MIME type and TYPE_WORK are always present, so the row is kept only when some
        // further field was added.
        if (values.size() > 2) {
            arrayList.add(values);
        }
    }

    /**
     * Home address row, built like parseStructAddress but with TYPE_HOME and the home keys; the
     * same space joining and the more-than-two-entries rule apply.
     */
    private void parseHomeAddress(JSONObject object, ArrayList<ContentValues> arrayList) {
        String contry = object.getString(HOME_ADDRESS_COUNTRY);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/postal-address_v2");
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        String address = "";
        if (!TextUtils.isEmpty(contry)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contry);
            address += contry;
        }
        String state = object.getString(HOME_ADDRESS_STATE);
        if (!TextUtils.isEmpty(state)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
            address += (address.isEmpty() ? "" : " ") + state;
        }
        String city = object.getString(HOME_ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
            address += (address.isEmpty() ? "" : " ") + city;
        }
        String street = object.getString(HOME_ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
            address += (address.isEmpty() ? "" : " ") + street;
        }
        String postCode = object.getString(HOME_ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
            address += (address.isEmpty() ? "" : " ") + postCode;
        }
        if (!TextUtils.isEmpty(address)) {
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        }
        Log.e(TAG, "parseStructAddress: " + values.size());
        if (values.size() > 2) {
            arrayList.add(values);
        }
    }

    /**
     * Stores the value as an instant messaging row. The protocol is set to custom and
     * CUSTOM_PROTOCOL carries the WeChat label, which is how a protocol outside the predefined
     * ones is recorded.
     */
    private void parseWeChatNum(JSONObject object, ArrayList<ContentValues> contactData) {
        String wechatNum = object.getString(WECHAT_NUMBER);
        if (!TextUtils.isEmpty(wechatNum)) {
            ContentValues wxValues = new ContentValues();
            wxValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/im");
            wxValues.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
            wxValues.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "WeChat");
            wxValues.put(ContactsContract.CommonDataKinds.Im.DATA, wechatNum);
            contactData.add(wxValues);
        }
    }

    /**
     * Adds one email row with no email type set.
     */
    private void parseEmail(JSONObject object, ArrayList<ContentValues> contactData) {
        String email = object.getString(EMAIL);
        if (!TextUtils.isEmpty(email)) {
            ContentValues emailValue = new ContentValues();
            emailValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
            emailValue.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
            contactData.add(emailValue);
        }
    }

    private void parseNickName(JSONObject object, ArrayList<ContentValues> contactData) {
        String nickName = object.getString(NICK_NAME);
        if (!TextUtils.isEmpty(nickName)) {
            ContentValues nickValue = new ContentValues();
            nickValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/nickname");
            nickValue.put(ContactsContract.CommonDataKinds.Nickname.NAME, nickName);
            contactData.add(nickValue);
        }
    }

    /**
     * The remark becomes the contact's note row.
     */
    private void parseRemark(JSONObject object, ArrayList<ContentValues> contactData) {
        String remark = object.getString(REMARK);
        if (!TextUtils.isEmpty(remark)) {
            ContentValues remarkValue = new ContentValues();
            remarkValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/note");
            remarkValue.put(ContactsContract.CommonDataKinds.Note.NOTE, remark);
            contactData.add(remarkValue);
        }
    }

    /**
     * Resolves the photo path, decodes a reduced bitmap, re-encodes it as PNG and adds it as the
     * contact photo. A missing file, an empty encoding or any exception leaves the list without a
     * photo row, and the contact is still offered.
     */
    private void parsePhotoPath(JSONObject object, ArrayList<ContentValues> contactData) {
        String path = object.getString(PHOTO_FILE_PATH);
        String realPath = getPhotoPath(path);
        if (realPath == null) {
            return;
        }
        try {
            File file = new File(realPath);
            if (!file.exists()) {
                FastLogUtils.e(TAG, "Input file is not exist");
                return;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realPath, opts);
            // The scale factor comes from the shorter side. Images whose shorter side is at most
            // 100 pixels use 2; larger ones use that side divided by 100, truncated to an int.
            // Example: 1080x1920 gives 1080/100 = 10.8, so 10; a 150-pixel side gives 1.5, so 1.
            // Dividing by 100 always has an exact decimal result, so divide without a rounding
            // mode does not throw here.
            int minSize = Math.min(opts.outHeight, opts.outWidth);
            int sampleSize = 2;
            int maxSize = 100;
            if (minSize > maxSize) {
                sampleSize = (int) (new BigDecimal(minSize).divide(new BigDecimal(maxSize)).floatValue());
            }
            // The second pass decodes the pixels at the chosen sample size.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(realPath, opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // If decoding returned null, this call throws and the catch below drops the photo.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            Log.e(TAG, "parsePhotoPath: length:" + bytes.length);
            // An empty encoding adds no row.
            if (bytes.length == 0) {
                return;
            }
            ContentValues value = new ContentValues();
            value.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/photo");
            value.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
            contactData.add(value);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "parse photo path failed.");
        }
    }

    /**
     * The name row is always added, even if every name part is empty. A present firstName key can
     * still hold an empty value. The display name joins first, middle and last with spaces, e.g.
     * "Ann", "B", "Lee" gives "Ann B Lee"; empty parts are skipped, with no leading space.
     */
    private String parseStructNames(JSONObject object, ArrayList<ContentValues> contactData) {
        String firstName = object.getString(FIRST_NAME);
        String lastName = object.getString(LAST_NAME);
        String middleName = object.getString(MIDDLE_NAME);
        String displayName = "";
        ContentValues nameValue = new ContentValues();
        nameValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
        if (!TextUtils.isEmpty(firstName)) {
            nameValue.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
            displayName = firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            nameValue.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
            displayName += (displayName.isEmpty() ? "" : " ") + middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            nameValue.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
            displayName += (displayName.isEmpty() ? "" : " ") + lastName;
        }
        contactData.add(nameValue);
        return displayName;
    }

    /**
     * Opens the system insert screen for a new contact, prefilled with the rows and the display
     * name. The finishActivityOnSaveCompleted flag is read by the contacts app so that it finishes
     * after saving and control returns here. The outcome arrives in onActivityResult under
     * ADD_CONTACT_REQUEST, while a missing contacts activity is reported as a failure at once.
     */
    private void addNewContact(ArrayList<ContentValues> contactValuesList, String displayName) {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactValuesList);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        try {
            CommonUtils.castTo(context, Activity.class, false).startActivityForResult(intent, ADD_CONTACT_REQUEST);
        } catch (ActivityNotFoundException e) {
            callback.invoke(Result.builder().fail("Contact activity not found."));
        }
    }

    /**
     * Opens the insert-or-edit flow, where the user picks an existing contact to receive the rows.
     * The intent starts only if some activity resolves it; otherwise the method returns without
     * invoking the callback.
     */
    private void addExistContact(ArrayList<ContentValues> contactValuesList, String displayName) {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactValuesList);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra("finishActivityOnSaveCompleted", true);
            CommonUtils.castTo(context, Activity.class, false).startActivityForResult(intent, ADD_CONTACT_REQUEST);
        }
    }

    /**
     * Turns a script-side photo source into a file path. Only internal URIs that FileUriUtils can
     * map yield a path. An empty source returns null silently; any other failure is printed to the
     * IDE log and also returns null.
     */
    private String getPhotoPath(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        if (FileUriUtils.isInternalUri(src)) {
            String realPath = FileUriUtils.transformToPath(this.mWXSDKInstance, src);
            if (realPath != null) {
                FastLogUtils.e(TAG, "real path is :" + realPath);
                return realPath;
            }
        }
        FastLogUtils.print2Ide(Log.ERROR, "Set src error, cannot get resource! Src : " + src);
        return null;
    }

    /**
     * Closes the option list if it is still on screen when the module is destroyed.
     */
    @Override
    public void destroy() {
        if (activityDialog != null && activityDialog.isShowing()) {
            FastLogUtils.w("Dismiss the active dialog");
            activityDialog.dismiss();
        }
    }

    /**
     * Reports the contacts activity's outcome to the latest stored callback. RESULT_OK is a
     * success; any other result code, including the user backing out, is a failure. Results with
     * other request codes are logged and not reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CONTACT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                callback.invoke(Result.builder().success());
            } else {
                callback.invoke(Result.builder().fail("Add contact failed"));
            }
        } else {
            FastLogUtils.e(TAG, "onActivityResult:Receive invalid requestCode:" + requestCode);
        }
    }
}
