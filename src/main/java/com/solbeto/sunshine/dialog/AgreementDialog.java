/*
 * Shows an HTML agreement text handed over in the launching intent's "agreementStr" extra and
 * reports the user's answer back to the caller. Tapping v_beijing or tv_no answers "no", tv_yes
 * answers "yes"; either way the answer goes out as an "isCheck" extra with result code 11, and the
 * activity then finishes with a bottom slide-out animation.
 */
package com.solbeto.sunshine.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.base.BaseFragmentActivity;

public class AgreementDialog extends BaseFragmentActivity implements View.OnClickListener{
    private static final int GET_SUCCESS = 100;
    private View v_beijing;
    private TextView tv_agreement,tv_no,tv_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_agreement_dialog);
        initView();
        // initView must run first, since tv_agreement is only assigned there.
        String agreementStr = getIntent().getStringExtra("agreementStr");
        tv_agreement.setText(Html.fromHtml(agreementStr));
    }

    private void initView(){
        v_beijing = findViewById(R.id.v_beijing);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        v_beijing.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // v_beijing has no case of its own and falls through, so tapping it gives the same
            // "no" result as tv_no.
            case R.id.v_beijing:
            case R.id.tv_no:
                Bundle bundle = new Bundle();
                bundle.putString("isCheck","no");
                // The result intent is the launching intent with "isCheck" added, so the caller
                // gets its original extras back alongside the answer.
                this.setResult(11, this.getIntent().putExtras(bundle));
                overridePendingTransition(0, R.anim.push_bottom_out);
                this.finish();
                break;
            case R.id.tv_yes:
                bundle = new Bundle();
                bundle.putString("isCheck","yes");
                this.setResult(11, this.getIntent().putExtras(bundle));
                overridePendingTransition(0, R.anim.push_bottom_out);
                this.finish();
                break;
        }
    }
}
