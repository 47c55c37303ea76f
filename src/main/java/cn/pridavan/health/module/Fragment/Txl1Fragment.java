/*
 * Shows one department's contact details (parent name, name, phone, fax, zip, address), with a
 * toggle to expand or collapse them and a button to call the phone number. onCreate copies the
 * fragment arguments into static fields, and onCreateView finds the views, sets the listeners and
 * calls initDate, which copies those statics into the text views. Because the fields are static,
 * every instance shows whatever the most recently created instance stored.
 */
package cn.pridavan.health.module.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.util.ToastUtils;

/**
 *
 * 通讯录  显示部门详情（电话、传真、邮编、地址）
 *
 */


public class Txl1Fragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by all instances: a later instance's onCreate overwrites these values for any earlier
     * one whose view is rebuilt afterwards.
     */
    public static String TOP_DPT_NAME="";
    public static String DPT_NAME="";
    public static String PHONE="";
    public static String FAX="";
    public static String ZIP="";
    public static String ADDRESS="";
    ImageView jia,jian,call;
    LinearLayout detail;
    TextView route_name,org_name,phone,fax,zip,address;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.txl_1,container,false);

        jia= (ImageView) view.findViewById(R.id.kai);
        jian= (ImageView) view.findViewById(R.id.suo);
        call=(ImageView)view.findViewById(R.id.call);

        route_name= (TextView) view.findViewById(R.id.route_name);
        org_name= (TextView) view.findViewById(R.id.org_name);
        phone= (TextView) view.findViewById(R.id.phone);
        fax= (TextView) view.findViewById(R.id.fax);
        zip= (TextView) view.findViewById(R.id.zip);
        address= (TextView) view.findViewById(R.id.address);
        detail= (LinearLayout) view.findViewById(R.id.dpt_detail);
        jia.setOnClickListener(this);
        jian.setOnClickListener(this);
        call.setOnClickListener(this);
        initDate();
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; without them this line fails before any field is set.
        Bundle bundle=getArguments();
        TOP_DPT_NAME=bundle.getString("top_dpt_name");
        DPT_NAME=bundle.getString("dpt_name");
        PHONE=bundle.getString("phone");
        FAX=bundle.getString("fax");
        ZIP=bundle.getString("zip");
        ADDRESS=bundle.getString("address");
    }

    @Override
    public void onClick(View v) {
        // The kai and suo icons swap visibility with the detail panel, so only one of the two is
        // visible at a time.
        switch (v.getId()){
            case R.id.suo:
                jia.setVisibility(View.VISIBLE);
                jian.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                break;
            case R.id.kai:
                jia.setVisibility(View.GONE);
                jian.setVisibility(View.VISIBLE);
                detail.setVisibility(View.VISIBLE);
                break;
            case R.id.call:
                // The number is read from the displayed text, which initDate has already blanked
                // if it was "null", so an empty or "null" phone gives "tel:" and shows the toast.
                // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                String num = "tel:" + phone.getText().toString();
                if (num.equals("tel:")) {
                    ToastUtils.showShort("很抱歉，该部门暂无电话！");

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(num));
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Phone, zip, fax and address are blanked when their text is the literal "null". The two name
     * fields are shown as stored, without that check.
     */
    private void initDate(){
        route_name.setText(TOP_DPT_NAME);
        org_name.setText(DPT_NAME);
        phone.setText(PHONE);
        if("null".equals(phone.getText().toString())){
            phone.setText("");
        }
        zip.setText(ZIP);
        if("null".equals(zip.getText().toString())){
            zip.setText("");
        }
        fax.setText(FAX);
        if("null".equals(fax.getText().toString())){
            fax.setText("");
        }
        address.setText(ADDRESS);
        if("null".equals(address.getText().toString())){
            address.setText("");
        }
    }
}
