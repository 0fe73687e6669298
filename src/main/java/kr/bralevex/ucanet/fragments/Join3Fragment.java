/*
 * Runs the password step of sign-up: two fields must hold the same password of at least four
 * characters before the flow moves to Join4Fragment. init colors the status bar and toolbar, binds
 * the fields and button, and attaches one TextWatcher to both fields, and that watcher keeps the
 * button's look in sync through NextBtnCheck. On a valid click the password is stored on
 * ApplicationData rather than sent anywhere, and the container is replaced with the next step
 * under tag "tag4".
 */
package kr.bralevex.ucanet.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.ucanet.JoinActivity;
import kr.bralevex.ucanet.R;

/*
 * 회원가입 비밀번호 설정
 */
public class Join3Fragment extends Fragment {

    /***************************************************************************************/

    private View view;

    private TextView next_btn;
    private EditText password, password_ok;

    /***************************************************************************************/

    public static Join3Fragment newInstance() {
        Join3Fragment fragment = new Join3Fragment();
        return fragment;
    }

    public Join3Fragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the instance across configuration changes while onCreateView rebuilds the views.
        setRetainInstance(true);    // 기존 Fragment 재활용
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_join3, container, false);

        ((JoinActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.join_title) + ": " + getResources().getString(R.string.join_new_title3));

        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbindDrawables(view);

        password = null;
        password_ok = null;
        next_btn = null;
        view = null;
    }

    /**
     * Recursively clears background callbacks and removes children of each ViewGroup, skipping
     * AdapterView because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        Window window = getActivity().getWindow();

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.join_sub_color_dark2));
        }

        ((JoinActivity) getActivity()).toolbar.setBackgroundColor(getResources().getColor(R.color.join_sub_color2));

        password = (EditText) view.findViewById(R.id.password);
        password_ok = (EditText) view.findViewById(R.id.password_ok);

        // Both fields share one watcher, because enabling the button depends on both of them.
        password.addTextChangedListener(TW);
        password_ok.addTextChangedListener(TW);

        next_btn = (TextView) view.findViewById(R.id.next_btn);
        // Unlike Join1Fragment, this button has no tap guard; a valid click commits the fragment
        // replacement right away.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if(isCheck()) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, Join4Fragment.newInstance(), "tag4").commit();
                }
            }
        });

        // Runs after setOnClickListener, which had made the button clickable, so an empty form
        // starts with the button disabled.
        NextBtnCheck();
    }

    private TextWatcher TW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            NextBtnCheck();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private void NextBtnCheck() {
        if(isCheck2()) {
            next_btn.setClickable(true);
            next_btn.setFocusable(true);

            next_btn.setBackgroundResource(R.drawable.bg_btn_join_on);
            next_btn.setTextColor(getResources().getColor(R.color.black));
        } else {
            next_btn.setClickable(false);
            next_btn.setFocusable(false);

            next_btn.setBackgroundResource(R.drawable.bg_btn_join);
            next_btn.setTextColor(getResources().getColor(R.color.white_alpha_2));
        }
    }

    /**
     * The checks run in order and only the first failure is reported. For example, "abc"/"abc"
     * fails the length check with focus on password, and "abcd"/"abce" passes the length checks
     * but fails the match check with focus on password_ok. Lengths count raw characters, so spaces
     * count toward the four.
     */
    private boolean isCheck() {
        boolean isFlag = false;

        if(password.getText().length() < 4) {
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
            password.requestFocus();
        } else if(password_ok.getText().length() < 4) {
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check2), Toast.LENGTH_SHORT).show();
            password_ok.requestFocus();
        } else if(!password.getText().toString().equals(password_ok.getText().toString())) {
            Toast.makeText(getActivity(), getResources().getText(R.string.join_check2_1), Toast.LENGTH_SHORT).show();
            password_ok.requestFocus();
        } else {
            ((ApplicationData) getActivity().getApplicationContext()).setJoin_password(password.getText().toString());
            // Only this branch returns true, after the password has been stored in the application
            // object for a later step.
            isFlag = true;
        }

        return isFlag;
    }

    /**
     * Enables the button when neither field is empty; length and match are checked only on click.
     */
    private boolean isCheck2() {
        boolean isFlag = true;

        if(password.getText().toString().equals("")
                || password_ok.getText().toString().equals("")
                ) {
            isFlag = false;
        }

        return isFlag;
    }

}
