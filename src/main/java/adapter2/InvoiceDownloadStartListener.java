package adapter2;

class InvoiceDownloadStartListener implements q4.f_2 {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadStartListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void a() {
    }
}
