/*
 * Shows a list of certificate entries in a RecyclerView, one row per item with subject, issuer,
 * serial number and a shortened PEM. A press of a row's delete button passes that row's item to an
 * optional listener. The adapter reads the caller's list directly, so changes the caller makes to
 * it show after a notify call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.belvotia.CertificateItem;
import com.listener.DeleteCertificateListener;

import java.util.List;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateHolder> {
    private final Context context;
    private final List<CertificateItem> items;
    /**
     * Optional, and it may be set or replaced at any time, because the click handler reads it when
     * pressed, not when bound.
     */
    private DeleteCertificateListener listener;

    public void setListener(DeleteCertificateListener listener) {
        this.listener = listener;
    }

    public CertificateAdapter(Context context, List<CertificateItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CertificateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_certificate, parent, false);
        return new CertificateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CertificateHolder holder, int position) {
        CertificateItem item = items.get(position);
        holder.tvSubject.setText(item.getSubject());
        holder.tvIssuer.setText(item.getIssuer());
        holder.tvSerialNumber.setText(item.getSerialNumber());
        // Only the first 110 characters of the PEM are shown, followed by an ellipsis; a PEM
        // shorter than 110 characters makes substring throw.
        String pemValue = item.getPem().substring(0, 110) + "…";
        holder.tvPem.setText(pemValue);

        // Each bind replaces the button's handler, so a reused row deletes the item it now shows,
        // not the one it showed before.
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteCertificate(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only has to set text.
     */
    static class CertificateHolder extends RecyclerView.ViewHolder {
        private final TextView tvSubject;
        private final TextView tvIssuer;
        private final TextView tvSerialNumber;
        private final TextView tvPem;
        private final Button btnDelete;

        CertificateHolder(@NonNull View itemView) {
            super(itemView);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvIssuer = itemView.findViewById(R.id.tvIssuer);
            tvSerialNumber = itemView.findViewById(R.id.tvSerialNumber);
            tvPem = itemView.findViewById(R.id.tvPem);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
