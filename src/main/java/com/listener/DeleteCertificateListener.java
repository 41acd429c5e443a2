/*
 * Callback that passes on a certificate item to be deleted.
 */
package com.listener;

import com.belvotia.CertificateItem;

public interface DeleteCertificateListener {
    void onDeleteCertificate(CertificateItem certificate);
}
