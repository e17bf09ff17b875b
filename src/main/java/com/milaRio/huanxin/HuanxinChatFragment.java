package com.milaRio.huanxin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milaRio.R;

/**
 * 客服聊天页：标题取自 "extra_title_name"，返回键关闭聊天。
 */
public class HuanxinChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huanxin_chat, container, false);
        TextView title = (TextView) view.findViewById(R.id.title_middle);
        if (getArguments() != null) {
            title.setText(getArguments().getString("extra_title_name"));
        }
        view.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonClick();
            }
        });
        return view;
    }

    public void backButtonClick() {
        getActivity().finish();
    }
}
