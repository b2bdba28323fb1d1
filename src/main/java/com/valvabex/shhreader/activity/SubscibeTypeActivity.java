/*
 * Shows one level of a subscription-type tree from the local FinalDb cache and lets the user
 * subscribe to leaf types. Without a "typeId" extra it lists visible top-level types after the
 * first three by order; with one, it lists that type's visible children. Tapping a type that has
 * children opens another instance of this activity for it, while tapping a leaf toggles its id in
 * a comma-separated string kept in SharedPreferences under the user id, or "0" with no user. When
 * fewer than three top-level rows are cached, the types are downloaded, the table is replaced and
 * the list is bound.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.ImageLoader;
import com.valvabex.shhreader.utils.SimpleImageCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscibeTypeActivity extends Activity {

    private ImageButton goback;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private ImageLoader imageloader;

    ApplicationConfig myApp;
    private FinalDb finalDb;

    private UserEntity currentUser;


    /**
     * In-memory form of the subscription list, wrapped in commas (e.g. ",4,9,") so whole ids can
     * be matched with indexOf; empty means nothing subscribed.
     */
    String mySubscribe = "";
    /**
     * Empty on the top-level screen and set from the extra on child screens; the back handlers use
     * it to decide whether to set a result.
     */
    String typeId = "";

    LinearLayout subscribetype_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribetype_layout);
        imageloader = new ImageLoader(this);

        goback = (ImageButton) this.findViewById(R.id.ibtn_mypage_subscibe_type_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the top-level screen reports RESULT_OK; child screens finish without
                // setting a result.
                if (typeId.equals(""))
                    setResult(RESULT_OK);
                finish();
            }
        });
        myApp = (ApplicationConfig) this.getApplication();
        finalDb = myApp.getFinalDb();
        preferences = this.getSharedPreferences("meadin_reading", Context.MODE_PRIVATE);
        editor = preferences.edit();
        currentUser = myApp.getCurrentUser();
        subscribetype_layout = (LinearLayout) findViewById(R.id.subscribetype_layout);

        Intent intent = getIntent();

        // No usable "typeId" extra means this is the top-level screen.
        if (intent.getExtras() == null || intent.getExtras().getString("typeId") == null) {
            List<SubscribeTypeEntity> subscribe_type_entities = finalDb.findData(
                    SubscribeTypeEntity.class, "is_hidden=0 and parent_id=0", "my_order_num asc", 0);
            // Fewer than three cached top-level rows is treated as an unfilled cache; with exactly
            // three, subList(3, 3) is empty and no rows are shown.
            if (subscribe_type_entities == null || subscribe_type_entities.size() < 3) {
                downAndSave_SubscribeType();
            } else {
                // the first three top-level types are not listed here
                subscribe_type_entities = subscribe_type_entities.subList(3, subscribe_type_entities.size());
                bindSubcribe(subscribe_type_entities);
            }
        } else {
            typeId = intent.getExtras().getString("typeId");
            int parentId;
            try {
                // Parsing to int means only a number is concatenated into the where clause below.
                parentId = Integer.parseInt(typeId);
            } catch (NumberFormatException e) {
                // A non-numeric id leaves the list empty, and since typeId is already non-empty,
                // back will not set RESULT_OK.
                return;
            }
            bindSubcribe(finalDb.findData(SubscribeTypeEntity.class, "is_hidden=0 and parent_id=" + parentId,
                    "my_order_num asc", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs.
        MobclickAgent.onResume(this);
        Log.e("pageevent", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.e("pageevent", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("pageevent", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("pageevent", "onStop");
    }

    /**
     * Reads the saved subscription once, then inflates one row per entity and appends it to the
     * layout without clearing existing rows.
     */
    final void bindSubcribe(List<SubscribeTypeEntity> subscribe_type_entities) {
        mySubscribe = getMySubscribeString();
        LayoutInflater inflater = LayoutInflater.from(SubscibeTypeActivity.this);
        FinalBitmap.create(this, "/mnt/sdcard/meadin_reading/pic/");

        for (int i = 0; i < subscribe_type_entities.size(); i++) {
            SubscribeTypeEntity tmp = subscribe_type_entities.get(i);
            Log.e("title", tmp.getTitle());
            LinearLayout tmp_layout = (LinearLayout) inflater.inflate(R.layout.subscibetype_item, null);
            ImageView iv = (ImageView) tmp_layout.findViewById(R.id.subscibetype_item_icon);
            // The icon URL is the view's tag so the asynchronous callback can find the matching
            // ImageView; findViewWithTag returns the first view with that tag.
            iv.setTag(tmp.getList_icon());
            TextView tv = (TextView) tmp_layout.findViewById(R.id.subscibetype_item_name);
            ImageView iv_sel = (ImageView) tmp_layout.findViewById(R.id.subscibetype_item_sel);
            tv.setText(tmp.getTitle());
            // A non-null return is shown at once; otherwise the callback sets the icon when it
            // delivers a bitmap.
            Bitmap bm = imageloader.loadIamge(tmp.getList_icon(), new SimpleImageCallback() {
                @Override
                public void imageLoaded(String tag, Bitmap bitmap) {
                    if (bitmap != null && tag != null) {
                        ImageView sbt_icon = (ImageView) subscribetype_layout.findViewWithTag(tag);
                        if (sbt_icon != null) {
                            sbt_icon.setImageBitmap(bitmap);
                        }
                    }
                }
            });
            if (bm != null) {
                iv.setImageBitmap(bm);
            }
            // Types with children show a forward arrow and are navigated into, never toggled.
            if (tmp.isHaschild()) {
                iv_sel.setImageResource(R.drawable.mypage_subscribe_next);
            } else {
                // Wrapping the id in commas avoids partial matches: in ",12,3," the id 2 looks for
                // ",2," and is not found.
                if (mySubscribe.indexOf("," + tmp.getSubid() + ",") >= 0)
                    iv_sel.setImageResource(R.drawable.mysubscribe_click);
                else
                    iv_sel.setImageResource(R.drawable.mysubscribe_normal);
            }
            // The entity rides on the row's tag so the shared listener can read it from the
            // clicked view.
            tmp_layout.setTag(tmp);
            tmp_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SubscribeTypeEntity entity = (SubscribeTypeEntity) v.getTag();
                    if (entity.isHaschild()) {
                        // The id is passed as a String because onCreate reads it with getString.
                        Intent intent = new Intent(SubscibeTypeActivity.this, SubscibeTypeActivity.class);
                        intent.putExtra("typeId", entity.getSubid() + "");
                        SubscibeTypeActivity.this.startActivity(intent);
                        SubscibeTypeActivity.this.overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    } else {
                        // Re-read from preferences so changes saved by child screens are included
                        // before toggling.
                        mySubscribe = getMySubscribeString();
                        ImageView iv_sel = (ImageView) v.findViewById(R.id.subscibetype_item_sel);
                        if (!(mySubscribe.indexOf("," + entity.getSubid() + ",") >= 0))
                        {
                            // Adding 7 to "" gives ",7,"; adding it to ",4," gives ",4,7,".
                            if (mySubscribe.equals("")) {
                                mySubscribe = "," + entity.getSubid() + ",";
                            } else {
                                mySubscribe += entity.getSubid() + ",";
                            }
                            iv_sel.setImageResource(R.drawable.mysubscribe_click);
                        } else {
                            // Removing 4 from ",4,7," gives ",7,"; removing the only id turns
                            // ",7," into ",", which is reset to "".
                            mySubscribe = mySubscribe.replace("," + entity.getSubid() + ",", ",");
                            if (mySubscribe.equals(","))
                                mySubscribe = "";
                            iv_sel.setImageResource(R.drawable.mysubscribe_normal);
                        }
                        // Each tap is persisted immediately.
                        saveMySubscribe(mySubscribe);
                    }
                }
            });

            subscribetype_layout.addView(tmp_layout);
        }
    }

    //将我订阅的内容写入SharedPreferences
    protected void saveMySubscribe(String mysubscribe) {
        // Strips the outer commas before storing: ",4,7," becomes "4,7", and an empty string stays
        // empty.
        String value = mysubscribe;
        if (!mysubscribe.equals(""))
            value = mysubscribe.substring(1, mysubscribe.length() - 1);
        editor.putString(currentUser == null ? "0" : currentUser.getUserid() + "", value);
        Log.e("subString", mysubscribe);
        // commit writes synchronously, so a following getMySubscribeString sees the new value.
        editor.commit();
    }

    /**
     * Inverse of saveMySubscribe: a stored "4,7" comes back as ",4,7,".
     */
    final String getMySubscribeString() {
        String mysubscribe = "";
        if (currentUser == null) {
            mysubscribe = preferences.getString("0", "");
        } else {
            mysubscribe = preferences.getString(currentUser.getUserid() + "", "");
        }
        if (!mysubscribe.equals("")) {
            mysubscribe = "," + mysubscribe + ",";
        }
        return mysubscribe;
    }

    protected void downAndSave_SubscribeType() {
        FinalHttp finalHttp = new FinalHttp();
        // On failure nothing is bound, so the list stays empty until the screen is opened again.
        finalHttp.post("http://api.example/v2/getsubscibetype", new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }

            @Override
            public void onSuccess(String json) {
                FinalDb finalDb = myApp.getFinalDb();

                JSONArray jsonArr = null;
                if (json != null && json.length() > 0) {
                    try {
                        Log.e("SubscribeTypeEntity", json);
                        JSONObject jsonObj = new JSONObject(json);
                        // A missing "result" field defaults to 1 and is treated as success.
                        int result = jsonObj.optInt("result", 1);
                        if (result == 1) {
                            // getJSONArray throws if "data" is absent, which jumps to the catch
                            // before the delete runs and leaves the old cache intact.
                            jsonArr = jsonObj.getJSONArray("data");
                            // Every cached type is removed once the reply holds a data list, so the
                            // table then holds only rows from this response.
                            finalDb.deleteByWhere(SubscribeTypeEntity.class, "");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject arr = jsonArr.getJSONObject(i);
                                SubscribeTypeEntity subscribe_type_entity = new SubscribeTypeEntity();
                                // optInt and optBoolean give 0 or false for missing fields, so a
                                // row without "parentid" becomes top-level and one without
                                // "is_hidden" is visible.
                                subscribe_type_entity.setSubid(arr.optInt("subscibetypeid"));
                                subscribe_type_entity.setMy_order_num(arr.optInt("ordernum"));
                                Log.e("SubscribeTypeEntity", arr.optString("title"));
                                subscribe_type_entity.setTitle(arr.optString("title"));
                                subscribe_type_entity.setList_icon(arr.optString("listicon"));
                                subscribe_type_entity.setPic(arr.optString("pic"));
                                subscribe_type_entity.setParent_id(arr.optInt("parentid"));
                                subscribe_type_entity.setHaschild(arr.optBoolean("haschild"));
                                subscribe_type_entity.setShow_type(arr.optInt("showtype"));
                                subscribe_type_entity.setShow_content_type(arr.optInt("showcontenttype"));
                                subscribe_type_entity.setIs_hidden(arr.optInt("is_hidden"));
                                subscribe_type_entity.setCansubscribe(arr.optBoolean("can_subscribe"));
                                subscribe_type_entity.setCollect_type(arr.optInt("collect_type"));
                                subscribe_type_entity.setSource(arr.optString("soure"));
                                subscribe_type_entity.setHome_title(arr.optString("home_title"));
                                subscribe_type_entity.setHome_pic(arr.optString("home_pic"));
                                finalDb.save(subscribe_type_entity);
                            }

                            // Same query and skip of the first three rows as onCreate, now run
                            // against the refreshed table.
                            List<SubscribeTypeEntity> subscribe_type_entities = finalDb.findData(
                                    SubscribeTypeEntity.class,
                                    "is_hidden=0 and parent_id=0",
                                    "my_order_num asc", 0);
                            // If the reply still yields fewer than three top-level rows, nothing
                            // is shown and no further download is attempted.
                            if (subscribe_type_entities != null && subscribe_type_entities.size() >= 3) {
                                subscribe_type_entities = subscribe_type_entities.subList(3, subscribe_type_entities.size());
                                bindSubcribe(subscribe_type_entities);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("11111111111", "2222222222222");
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down with the same result rule as the on-screen button, and
        // returning true keeps the default back handling from also running.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (typeId.equals(""))
                        setResult(RESULT_OK);
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
