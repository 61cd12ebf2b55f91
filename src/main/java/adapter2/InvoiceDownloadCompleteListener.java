package adapter2;

class InvoiceDownloadCompleteListener implements q4.b_2 {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadCompleteListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }
}
