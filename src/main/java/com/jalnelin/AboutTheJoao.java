/*
 * Shows the about screen, whose three buttons each replace the fragment in R.id.container through
 * the static MainActivity.mFragmentManager and push a named back-stack entry. The matching static
 * onBackPressed methods pop by those names. The emergency-exits button chooses among an in-app
 * video, an outside player and a Wi-Fi prompt, based on screen size and then on connectivity.
 */
package com.jalnelin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.LogHelper;

public class AboutTheJoao extends Fragment implements HelpTitlesAndBackButton {

    private Button mEmergencyExits,mInternalPictures;
    private Button mLocalization;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        // These run in onCreateView, so the title and back-press number change whenever this
        // fragment builds its view, including when it is rebuilt on popping back to it.
        setTitle();
        setNumberControlBackButton();
        View view = inflater.inflate(R.layout.about_the_joao, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mEmergencyExits = (Button) view.findViewById(R.id.emergency_exits);
        this.mInternalPictures = (Button)view.findViewById(R.id.internals_pictures);

        this.mEmergencyExits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1º caso: Se tem tablet
                Display display = AboutTheJoao.this.getActivity().getWindowManager().getDefaultDisplay(); 
                // Width and height are the default display's pixel sizes, and both thresholds must
                // hold. A 720x1280 screen takes the video branch, while a 480x800 screen fails the
                // width test and falls through to the connectivity check.
                int widht =  display.getWidth(); 
                int height = display.getHeight();

                //print
                LogHelper.logEvent("largura "+ widht);
                LogHelper.logEvent("altura "+ height);

                if (widht>=600 && height >=800){
                    // The in-app video is chosen without any connectivity check.
                    Fragment videoFragment = new Video();
                    MainActivity.mFragmentManager.beginTransaction()
                            .replace(R.id.container,videoFragment)
                            .addToBackStack("RemoveVideo").commit();
                }else {
                    // 2º caso: ou se tem internet
                    if (CheckConnection.checkConexaoInternet(getActivity())){
                        // The YouTube app is targeted by package only when ExternalMethods reports
                        // it installed, because startActivity for an intent pinned to a missing
                        // package finds no activity. Otherwise the same address goes to
                        // openWeblink.
                        boolean isInstalled = ExternalMethods.appInstalledOrNot(getActivity(), "com.google.android.youtube");
                        if (isInstalled){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage("com.google.android.youtube");
                            intent.setData(Uri.parse("https://www.youtube.com/watch?v=OaCX3xhk4Dc&feature=youtu.be"));
                            startActivity(intent);
                        }else {
                            ExternalMethods.openWeblink(getActivity(),"https://www.youtube.com/watch?v=OaCX3xhk4Dc&feature=youtu.be");
                        }
                    }else {
                        // 3º caso: ou não tem internet
                        DialogManager.showAlertDialogWithYesCallBack(getActivity(), AlertDialog.THEME_TRADITIONAL,
                                getActivity().getResources().getString(R.string.warning),
                                getActivity().getResources().getString(R.string.information_wifi),
                                "Sim", "Não",
                                new DialogInterface.OnClickListener() {
                                    // Runs as the callback handed to DialogManager with the "Sim"
                                    // and "Não" labels and opens the system Wi-Fi settings.
                                    // Nothing checks the connection again afterward, so the user
                                    // has to tap the button a second time.
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent =  new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
            }
        });

        this.mLocalization = (Button)view.findViewById(R.id.localizationAboutJoao);
        this.mLocalization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment localizationFragment = new Localization();
                MainActivity.mFragmentManager.beginTransaction()
                        .replace(R.id.container,localizationFragment)
                        .addToBackStack("RemoveLocalization").commit();
            }
        });

        this.mInternalPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices at API level 16 or newer get the 3D screen. Older ones get the grid
                // screen, pushed under "RemoveInternalPictures", the name
                // InternalPictures.onBackPressed pops.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    MainActivity.mFragmentManager.beginTransaction()
                            .replace(R.id.container,new InternalsPictures3D())
                            .addToBackStack("RemoveInternalPictures3D").commit();
                }else {
                    MainActivity.mFragmentManager.beginTransaction()
                            .replace(R.id.container,new InternalPictures())
                            .addToBackStack("RemoveInternalPictures").commit();
                }
            }
        });

        getTextSetFonts(view);
    }

    private void getTextSetFonts(View view){
        TextView title = (TextView)view.findViewById(R.id.titleAboutJoao);
        TextView decriptionAboutJoao = (TextView)view.findViewById(R.id.descriptionAboutJoao);
        // This is the same id as the localization button, so the cast reaches that button, which
        // is valid because Button extends TextView.
        TextView localization = (TextView)view.findViewById(R.id.localizationAboutJoao);

        title.setTypeface(Font.getTypeface(getActivity(),"fonts/TWCenMT.TTF"));
        decriptionAboutJoao.setTypeface(Font.getTypeface(getActivity(),"fonts/TWCenMT.TTF"));
        localization.setTypeface(Font.getTypeface(getActivity(),"fonts/TWCenMT.TTF"));
    }

    /**
     * Pops the entry named "RemoveVideo", which the emergency-exits button pushes, together with
     * everything above it, because of the inclusive flag.
     */
    public static void onBackPressed(){
        MainActivity.mFragmentManager.popBackStack("RemoveVideo",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setNumberControlBackButton() {
        // Stores 4 in a static field that every screen here overwrites, so the value belongs to
        // whichever fragment built its view last.
        ConstantsHelpers.NUM_BAKC_PRESSED = 4;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(),getResources().getString(R.string.title_about_the_joao));
    }
}
