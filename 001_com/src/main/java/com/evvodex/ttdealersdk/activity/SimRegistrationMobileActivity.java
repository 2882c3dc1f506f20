/*
 * Lets the user pick a mobile number from server suggestions. A search with a random four-digit
 * value runs on open, and a new search runs whenever the search box holds exactly four characters
 * after trimming. Results fill a list, or the no-result panel is shown instead. Tapping a number
 * returns it as the "MOBILE" extra with RESULT_OK and closes the screen after a short delay.
 * searchCount numbers each search so that only the newest answer is used.
 */
package com.evvodex.ttdealersdk.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.EditText;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.api.Callback;
import com.evvodex.ttdealersdk.api.DealerApi;
import com.evvodex.ttdealersdk.base.BaseActivity;
import com.evvodex.ttdealersdk.entity.response.DesiredMSISDNListEntity;
import com.evvodex.ttdealersdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SimRegistrationMobileActivity extends BaseActivity {
    EditText searchInput;
    ListView mobileListView;
    LinearLayout noResultLayout;

    MobileNumberAdapter mobileAdapter;
    /**
     * Shared by the adapter and the search callbacks; each search appends to it, and the text
     * watcher clears it before a new search.
     */
    List<String> mobileNumbers;
    /**
     * Rises by one per search; a callback whose captured value no longer equals it is discarded.
     */
    int searchCount;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_sim_registration_mobile);

        setToolbarTitle(getString(R.string.mobile_number));

        searchInput = findViewById(R.id.etSearch);
        mobileListView = findViewById(R.id.lvMobile);
        noResultLayout = findViewById(R.id.llNoResult);

        mobileNumbers = new ArrayList<>();

        // The first search uses a random suffix in 0000 to 9999, for example nextInt returning 42
        // gives "0042".
        searchDesiredMsisdn(generateRandomSuffix(10000));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // search again once four digits are entered
                if (editable.toString().trim().length() == 4) {
                    // searchDesiredMsisdn appends, so the list is cleared first to replace the old
                    // results, and the list view is told.
                    mobileNumbers.clear();
                    if (mobileAdapter != null) {
                        mobileAdapter.notifyDataSetChanged();
                    }
                    searchDesiredMsisdn(editable.toString().trim());
                }
            }
        });
    }

    /**
     * Each returned number is stored with a leading "0", so 123456789 becomes "0123456789". The
     * adapter is created on the first non-empty result and is only notified after that.
     */
    private void searchDesiredMsisdn(String lastFourDigits) {
        final int search = ++searchCount;
        DealerApi.getPreferNumber(this, lastFourDigits, new Callback<DesiredMSISDNListEntity>() {
            @Override
            public void onSuccess(DesiredMSISDNListEntity entity) {
                // The answer to a search that a later one replaced is dropped.
                if (search != searchCount) {
                    return;
                }
                if (entity.getResultCode()) {
                    // When CommonUtils.isNotEmpty rejects the list, the list view is hidden and
                    // the no-result panel is shown.
                    if (CommonUtils.isNotEmpty(entity.getDesiredMSISDN())) {
                        for (int i = 0; i < entity.getDesiredMSISDN().size(); i++) {
                            mobileNumbers.add("0" + entity.getDesiredMSISDN().get(i));
                        }

                        mobileListView.setVisibility(View.VISIBLE);
                        noResultLayout.setVisibility(View.GONE);
                        if (mobileAdapter == null) {
                            mobileAdapter = new MobileNumberAdapter();
                            mobileListView.setAdapter(mobileAdapter);
                        } else {
                            mobileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mobileListView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A false result code shows the server's message and the no-result panel.
                    new AlertDialog.Builder(activity)
                            .setMessage(entity.getMessage())
                            .setPositiveButton("OK", null).show();
                    mobileListView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The bound is exclusive and "%04d" pads to four digits, so 10000 yields "0000" to "9999".
     */
    private String generateRandomSuffix(int limit) {
        return String.format(Locale.getDefault(), "%04d", new Random().nextInt(limit));
    }

    class MobileNumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mobileNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the number; the click listener reads mobileNumbers
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View view = contentView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_list_selector, parent, false);
            }
            TextView mobile = view.findViewById(R.id.list_selector_TextView);
            mobile.setText(mobileNumbers.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is added to the activity's own launching intent, which is
                    // returned as the result, so the caller also gets back every extra it passed
                    // in.
                    getIntent().putExtra("MOBILE", mobileNumbers.get(position));
                    setResult(RESULT_OK, getIntent());
                    // After 300 ms the keyboard is hidden through the search box's window token,
                    // and then the activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                            finish();
                        }
                    }, 300);
                }
            });
            return view;
        }
    }
}
