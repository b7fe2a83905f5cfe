package com.ss.union.game.sdk.common.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * A dialog shown over an activity, its layout and views found by resource name. Once the view is
 * made it runs initArgument, then initView, initData, initListener and loadData; a false from
 * initArgument closes the dialog instead.
 */
public abstract class BaseFragment extends DialogFragment {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initArgument(getArguments())) {
            back();
            return;
        }
        initView();
        initData();
        initListener();
        loadData();
    }

    protected View findViewById(String idName) {
        return rootView.findViewById(ResourceUtils.getIdByName(idName));
    }

    /**
     * Closes this dialog.
     */
    protected void back() {
        dismissAllowingStateLoss();
    }

    protected abstract String getLayoutId();

    protected abstract boolean initArgument(Bundle bundle);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();
}
