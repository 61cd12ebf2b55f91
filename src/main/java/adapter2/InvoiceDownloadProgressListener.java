package adapter2;

class InvoiceDownloadProgressListener implements q4.e_2 {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadProgressListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void a(q4.j_2 downloadprogress) {
    }
}
