/*
 * Asks to show an SSL trust dialog for a URL and certificate.
 */
package com.listener;

import com.belvotia.CertificateItem;

public interface TrustSSLListener {
    void trustSSLDialog(String url, CertificateItem certificateItem);
}
