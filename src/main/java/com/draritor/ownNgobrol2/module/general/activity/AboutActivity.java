package com.draritor.ownNgobrol2.module.general.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.draritor.ownNgobrol2.R;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    /**
     * Each view is looked up once in onCreate and only written to there.
     */
    TextView tvContent, tvVersion, tvMessage, tvCopyright, tvReserved, tvOurCrew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvContent = findViewById(R.id.tv_content);
        tvVersion = findViewById(R.id.tv_version);
        tvMessage = findViewById(R.id.tv_about);
        tvCopyright = findViewById(R.id.tv_copyright);
        tvReserved = findViewById(R.id.tv_reserved);
        tvOurCrew = findViewById(R.id.tv_our_crew);

        // app_name goes through Html.fromHtml, so any HTML tags in that resource are rendered, not
        // shown literally.
        tvContent.setText(Html.fromHtml(getResources().getString(R.string.app_name)));

        tvOurCrew.setClickable(true);
        // Without LinkMovementMethod the anchor would be drawn as a link but tapping it would not
        // open anything.
        tvOurCrew.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml with a mode flag exists only from API 24 (N), so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvOurCrew.setText(Html.fromHtml("<a href='https://chatapp.example/our-crew.html'>Our Crew</a", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvOurCrew.setText(Html.fromHtml("<a href='https://chatapp.example/our-crew.html'>Our Crew</a"));
        }

        tvCopyright.setText(this.getString(R.string.copyright).substring(5).replace("Ngobrol", this.getString(R.string.app_name)));
        tvMessage.setText(Html.fromHtml(this.getString(R.string.about_message).replace("Ngobrol", this.getString(R.string.app_name))));
        tvReserved.setText(this.getString(R.string.reserved).concat(", Powered by Ngobrol"));

        PackageInfo pInfo;
        try {
            // Reads this package's own PackageInfo; flags 0 asks for no extra sections.
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // Locale.US keeps the digits ASCII whatever the device locale; for example versionName
            // "1.2" and versionCode 12 give "v1.2 (12)".
            tvVersion.setText(String.format(Locale.US, "v%s (%d)", pInfo.versionName, pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version view keeps whatever text the layout gave it.
            e.printStackTrace();
        }
        // getSupportActionBar is non-null here only because setSupportActionBar ran above.
        getSupportActionBar().setTitle("Tentang");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // key; super is still called afterwards for every item.
            case android.R.id.home:
            {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs on every pause, not only when the screen closes, so the transition also applies
        // when another activity opens on top.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_left);
    }

}
