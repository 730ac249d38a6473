/*
 * Shows one static terms page. The title and body come from two parallel AppConstant arrays chosen
 * by the "pos" argument, and a privacy-policy link appears only for positions 1 and 2.
 */
package app.com.StatusSaver.Ui.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

import com.rhexgomez.typer.roboto.TyperRoboto;

public class FragmentTermsOfUseNew extends Fragment {

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here and later read by the privacy link's click handler.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_of_use_new, container, false);
        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        // getArguments must be non-null, and pos must be a valid index into both STATIC_TERMS
        // arrays; a missing "pos" defaults to 0.
        int pos = getArguments().getInt("pos", 0);
        if (pos == 1 || pos == 2) {
            view.findViewById(R.id.tvPrivacyPolicy).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click returns early if the activity is gone or closing.
                    if (activity == null || activity.isFinishing())
                        return;
                    Common.openPrivacyLink(activity);
                }
            });

        } else {
            view.findViewById(R.id.tvPrivacyPolicy).setVisibility(View.GONE);
        }
        String title = AppConstant.STATIC_TERMS_OF_USE_TITLE[pos];
        String detail = AppConstant.STATIC_TERMS_OF_USE[pos];

        TextView tvTermsTitle = view.findViewById(R.id.tvTermsTitle);
        TextView tvTermsText = view.findViewById(R.id.tvTermsText);

        tvTermsTitle.setTypeface(TyperRoboto.ROBOTO_BOLD());
        tvTermsTitle.setText(title);
        tvTermsText.setText(detail);
    }
}
