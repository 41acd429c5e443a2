package com.belvotia;

/**
 * A server certificate the user chose to trust. pem is the Base64 DER text and identifies it.
 */
public class CertificateItem {
    private String pem;
    private String subject;
    private String issuer;
    private String serialNumber;

    public CertificateItem() {}

    public String getPem() {
        return pem;
    }

    public void setPem(String pem) {
        this.pem = pem;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
