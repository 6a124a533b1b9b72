/*
 * Shows the home layout and starts CertificateActivity when the start button is clicked. Home is
 * not finished, so it stays under the grid on the back stack.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvato.certificate.certificate.card.maker.R;

/**
 * Home screen; its one button opens the certificate grid.
 */
public class HomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setContentView must run before findViewById, or the start button cannot be found.
        setContentView(R.layout.activity_home);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, CertificateActivity.class));
            }
        });
    }
}
