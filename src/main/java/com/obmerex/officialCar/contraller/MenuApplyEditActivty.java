/*
 * Lets the user edit an existing car-use order that arrives as a parcelled OrderInfo in the intent
 * extras, then sends the changed fields through the DAO. onCreate reads the extras first, because
 * initSearch copies the order's assign id into a shared SearchParam and initView prefills every
 * widget from the same order. setEvents then wires the handlers. The apply button checks the
 * input, writes the form values into searchParam and starts assignApply, which runs the edit
 * request off the UI thread. On success it returns RESULT_OK to the caller and closes.
 */
package com.obmerex.officialCar.contraller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.DateUtil;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.DateTimePickerDialog;

/**
 * 用车申请修改Activity
 */
public class MenuApplyEditActivty extends AbstractActivity {

    private String tabName = "";// tab名称
    private EditText userNameView = null;// 用车联系人
    private EditText userTelView = null;// 联系电话
    private EditText startPlaceView = null;// 出发地
    private EditText endPlaceView = null;// 目的地
    private EditText startTimeView = null;// 开始时间
    private EditText endTimeView = null;// 结束时间
    private TextView numView = null;// 用车人数
    private ImageView addImageView = null;// 人数加
    private ImageView desImageView = null;// 人数减
    private EditText reasonView = null;// 用车事由
    private CheckBox mesAlertCheckBox = null;// 短信提醒
    private Button applyButton = null;// 修改按钮
    private ProgressDialog pDialog = null;// 加载条
    private Button backButton;

    /**
     * Built during instance initialisation, before onCreate, with this activity passed in; both
     * time fields share this one picker.
     */
    private DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog(this);
    private IOfficalCarDao dao = new OfficialCarDaoImpl();
    /**
     * Holds the request parameters used by initSearch, the apply handler and the background task;
     * USERID and ASSIGNID are set once, while the other keys are overwritten on each apply.
     */
    private SearchParam searchParam = new SearchParam();

    /**
     * Replaced by the parcelled order in onCreate when extras are present; otherwise it stays a
     * blank OrderInfo.
     */
    private OrderInfo orderInfo = new OrderInfo();// 订单详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            tabName = bundle.getString("tab_name");
            orderInfo = bundle.getParcelable("order_info");
        }
        setContentView(R.layout.menu_apply_edit);
        // Has to run after the extras are read, since it takes the assign id from orderInfo.
        initSearch();
        initView();
        setEvents();
    }

    /**
     *
     *<p>参数初始化</p>
     *@return void
     */
    private void initSearch(){
        // Staff id comes from the inherited prefs, with an empty string when none is stored.
        searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
        searchParam.setParam("ASSIGNID", orderInfo.getAssignId());
        // Blank placeholders so every key exists in the map before the apply handler fills in real
        // values.
        searchParam.setParam("NUM", "");
        searchParam.setParam("REASON", "");
        searchParam.setParam("STARTPLACE", "");
        searchParam.setParam("ENDPLACE", "");
        searchParam.setParam("STARTTIME", "");
        searchParam.setParam("ENDTIME", "");
        searchParam.setParam("USERNAME", "");
        searchParam.setParam("USERTEL", "");
        searchParam.setParam("MSGALERT", "");
    }

    /**
     *
     *<p>页面初始化</p>
     *@return void
     */
    private void initView() {
        pDialog = new ProgressDialog(this);
        // Not cancelable by back or by touching outside, so it stays up for the whole request
        // until onPostExecute dismisses it.
        pDialog.setMessage("正在修改派单，请稍后...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        TextView topTitleView = (TextView) findViewById(R.id.top_title);
        topTitleView.setText(tabName);
        backButton = (Button) findViewById(R.id.top_back);
        backButton.setVisibility(View.VISIBLE);

        userNameView = (EditText) findViewById(R.id.userName);
        userTelView = (EditText) findViewById(R.id.userTel);
        startPlaceView = (EditText) findViewById(R.id.startPlace);
        endPlaceView = (EditText) findViewById(R.id.endPlace);
        startTimeView = (EditText) findViewById(R.id.startTime);
        endTimeView = (EditText) findViewById(R.id.endTime);
        numView = (TextView) findViewById(R.id.num);
        addImageView = (ImageView) findViewById(R.id.add_image);
        desImageView = (ImageView) findViewById(R.id.des_image);
        reasonView = (EditText) findViewById(R.id.reason);
        mesAlertCheckBox = (CheckBox) findViewById(R.id.mesAlert_checkbox);
        applyButton = (Button) findViewById(R.id.apply);

        userNameView.setText(orderInfo.getUserName());
        userTelView.setText(orderInfo.getUserTel());
        startPlaceView.setText(orderInfo.getStartPlace());
        endPlaceView.setText(orderInfo.getEndPlace());
        // Slashes in the stored times are replaced with dashes; this dashed text is what
        // DateUtil.getMillTime later parses and what is sent as STARTTIME and ENDTIME.
        startTimeView.setText(orderInfo.getStartTime().replaceAll("/", "-"));
        endTimeView.setText(orderInfo.getEndTime().replaceAll("/", "-"));
        // The count is kept as text; the plus and minus handlers parse it back with
        // Integer.valueOf, so it has to stay numeric.
        numView.setText(orderInfo.getNum());
        reasonView.setText(orderInfo.getReason());
    }

    /**
     *
     *<p>页面事件</p>
     *@return void
     */
    private void setEvents(){
        backButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });

        addImageView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Reads the count shown on screen and adds one; there is no upper limit.
                int num = Integer.valueOf(numView.getText().toString());
                numView.setText(String.valueOf(num + 1));
            }
        });

        desImageView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int num = Integer.valueOf(numView.getText().toString());
                // Keeps at least one passenger: from 2 the count drops to 1, and at 1 only the
                // toast is shown and the count stays.
                if(num > 1){
                    numView.setText(String.valueOf(num - 1));
                }else{
                    Toast.makeText(MenuApplyEditActivty.this, "出行人数不能少于1人", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mesAlertCheckBox.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked gives
                // the new state and the background is swapped to match.
                if(mesAlertCheckBox.isChecked()){//选中
                    mesAlertCheckBox.setBackgroundResource(R.drawable.check_on);
                }else{
                    mesAlertCheckBox.setBackgroundResource(R.drawable.check_off);
                }
            }
        });

        startTimeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The picker receives the field itself and writes the chosen time into it.
                dateTimeDialog.dateTimePicKDialog(startTimeView, 3);
            }
        });

        endTimeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dateTimeDialog.dateTimePicKDialog(endTimeView, 3);
            }
        });

        applyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String userName = userNameView.getText().toString();
                String userTel = userTelView.getText().toString();
                String startPlace = startPlaceView.getText().toString();
                String endPlace = endPlaceView.getText().toString();
                // The checks run in order and stop at the first one that fails, so only one
                // message is shown per tap.
                if(StringUtil.isEmpty(userName)){
                    Toast.makeText(MenuApplyEditActivty.this, "用车联系人不能为空", Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(userTel)){
                    Toast.makeText(MenuApplyEditActivty.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                }else if(userTel.length() < 11){
                    Toast.makeText(MenuApplyEditActivty.this, "输入11位手机号", Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(startPlace)){
                    Toast.makeText(MenuApplyEditActivty.this, "出发地不能为空", Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(endPlace)){
                    Toast.makeText(MenuApplyEditActivty.this, "目的地不能为空", Toast.LENGTH_SHORT).show();
                }else{

                    String startTime = startTimeView.getText().toString();
                    String endTime = endTimeView.getText().toString();
                    long lStartTime = DateUtil.getMillTime(startTime);
                    long lEndTime = DateUtil.getMillTime(endTime);
                    // Compares the parsed milliseconds, so equal start and end times are also
                    // rejected.
                    if(lStartTime >= lEndTime){
                        Toast.makeText(MenuApplyEditActivty.this, "开始时间不得迟于结束时间", Toast.LENGTH_SHORT).show();
                    }else{

                        // Only reached when every check passes; the values are written into the
                        // shared searchParam that the task reads.
                        searchParam.setParam("NUM", numView.getText().toString());
                        searchParam.setParam("REASON", reasonView.getText().toString());
                        searchParam.setParam("STARTPLACE", startPlace);
                        searchParam.setParam("ENDPLACE", endPlace);
                        searchParam.setParam("STARTTIME", startTime);
                        searchParam.setParam("ENDTIME", endTime);
                        searchParam.setParam("USERNAME", userName);
                        searchParam.setParam("USERTEL", userTel);
                        // The flag is inverted: checked sends "0" and unchecked sends "1".
                        searchParam.setParam("MSGALERT", mesAlertCheckBox.isChecked() ? "0" : "1");

                        // A new task is created on each tap because an AsyncTask instance can be
                        // executed only once.
                        new assignApply().execute();
                    }
                }
            }
        });
    }

    /**
     * 按返回键执行操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Finishes directly and returns false instead of passing the key to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 修改派单
     *
     */
    class assignApply extends AsyncTask<String, Integer, ResultInfo> {
        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        // 通过参数可以接受到doInBackground方法的输入参数
        @Override
        protected ResultInfo doInBackground(String... params) {

            ResultInfo result;
            // Status "1" goes to editApply; any other status goes to editFailApply. Both receive
            // the same parameter map.
            if(orderInfo.getStatus().equals("1")){
                // 编辑申请
                result = dao.editApply(MenuApplyEditActivty.this, searchParam.toListMap());
            }else{
                // 编辑失败的申请
                result = dao.editFailApply(MenuApplyEditActivty.this, searchParam.toListMap());
            }
            return result;
        }

        // onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog only if it is not already visible.
            if(!pDialog.isShowing()){
                pDialog.show();
            }
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(ResultInfo result) {
            super.onPostExecute(result);
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }

            // On success the result is set to RESULT_OK so the caller can react in
            // onActivityResult; the intent addressed to MenuListActivity is only returned as
            // result data.
            if(result.isSucess()){
                Toast.makeText(MenuApplyEditActivty.this, "派单修改成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.setClass(MenuApplyEditActivty.this, MenuListActivity.class);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {
                // On failure the server message is shown and the form stays open so the user can
                // correct it.
                Toast.makeText(MenuApplyEditActivty.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
