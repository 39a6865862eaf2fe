package com.meltavio.freelance.ui.job;

/**
 * Notified by AdminPopup and CertifyPopup after they change the JobFilter.
 */
public interface FilterTransfer {
    public void filterChange();
}
