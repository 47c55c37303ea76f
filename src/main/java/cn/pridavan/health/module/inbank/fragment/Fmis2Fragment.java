/*
 * Shows one workflow task's details in six text boxes. onCreate copies a JSON string from the
 * arguments under "fmis_taskProperty". The first onCreateView inflates the layout, binds the views
 * and fills them from that string parsed into FmisTaskEntity. Later onCreateView calls return the
 * cached root view without filling it again.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisTaskEntity;
import cn.pridavan.health.util.StringUtils;

public class Fmis2Fragment extends Fragment {
    @Bind(R.id.et_proc_name)
    EditText etProcName;
    @Bind(R.id.et_start_name)
    EditText etStartName;
    @Bind(R.id.et_start_date)
    EditText etStartDate;
    @Bind(R.id.et_end_date)
    EditText etEndDate;
    @Bind(R.id.et_task_name)
    EditText etTaskName;
    @Bind(R.id.et_assignee)
    EditText etAssignee;


    private View rootView;

    private String task = "";
    private String css = "detail";
    private String TAG_WF_INFO = "fmis_wf_info";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled only once per fragment instance and reused afterwards.
        if (rootView == null) {
            // Inflating with a null parent ignores the root element's layout parameters.
            rootView = inflater.inflate(R.layout.fmis_2, null);
            ButterKnife.bind(this, rootView);
            initData();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // first; adding it to a new container while still attached throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here. If the key is absent, task stays empty and initData
        // leaves the fields as laid out.
        if (bundle.containsKey("fmis_taskProperty")) {
            task = bundle.getString("fmis_taskProperty");
        }
    }

    private void initData() {
        // An empty task string skips parsing, so the text boxes keep their layout defaults.
        if (!StringUtils.isEmpty(task)) {
            FmisTaskEntity taskEntity = FmisTaskEntity.objectFromData(task);
            etProcName.setText(taskEntity.procDefinitionName.value);
            etStartName.setText(taskEntity.startUserId.value);
            etStartDate.setText(taskEntity.startTime.value);
            etEndDate.setText(taskEntity.endTime.value);
            etTaskName.setText(taskEntity.taskName.value);
            etAssignee.setText(taskEntity.assignee.value);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
