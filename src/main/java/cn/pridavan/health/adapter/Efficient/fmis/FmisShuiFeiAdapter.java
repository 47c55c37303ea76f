package cn.pridavan.health.adapter.Efficient.fmis;

import android.content.Context;

import cn.pridavan.health.model.fmisentity.FmisCenterDetailEntity;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * Rows of the 税费 (tax and fees) detail table of a CenterTotalApply form, shown as the 社保 table's rows are.
 */
public class FmisShuiFeiAdapter extends FmisSheBaoAdapter {

    public FmisShuiFeiAdapter(Context ctx, ArrayList<FmisCenterDetailEntity> items, RequestQueue mQueue) {
        super(ctx, items, mQueue);
    }
}
