package adapter2;

class InvoiceDownloadCancelListener implements q4.d_2 {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadCancelListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void h() {
    }
}
