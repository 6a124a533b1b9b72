/*
 * Callback that receives the adapter position of a tapped certificate in CertificateAdapter.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

/**
 * Told by CertificateAdapter which certificate was tapped.
 */
public interface OnCertificateClickListener {
    void onCertificateClick(int position);
}
