/*
 * Lists undelivered packages with session id, customer and address, order id, user, read time and
 * a product-type summary, and forwards detail and unlink taps to an OnUnlinkPackageClickListener.
 * The list given to the constructor or to setSearchResult is used as is, not copied, and
 * setSearchResult swaps it and redraws every row. Taps on the detail area and detail text are
 * routed through the info icon, so one handler calls the listener.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.helper.TimeHelper;
import com.belvotia.PackageItem;
import com.listener.OnUnlinkPackageClickListener;

import java.util.List;

public class UndeliveredPackageAdapter extends RecyclerView.Adapter<UndeliveredPackageAdapter.UndeliveredPackageHolder> {

    private final Context context;
    /**
     * Replaced wholesale by setSearchResult; getItemCount reads whichever list is current.
     */
    private List<PackageItem> items;
    private OnUnlinkPackageClickListener listener;

    public UndeliveredPackageAdapter(Context context, List<PackageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnPackageClicked(OnUnlinkPackageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UndeliveredPackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_undelivered_package, parent, false);
        return new UndeliveredPackageHolder(view);
    }

    @Override
    public void onBindViewHolder(UndeliveredPackageHolder holder, int position) {
        PackageItem item = items.get(position);
        if (item != null) {
            // The session id is shown in the barcode view.
            holder.tvBarcode.setText(item.getSessionId() + "");
            holder.tvAddress.setText(item.getCustomerName() + " / " + item.getAddressName());
            holder.tvOrder.setText(item.getOrderId() + "");
            holder.tvUser.setText(item.getUserName());

            // Both views are reset on each bind because holders are recycled; the branches below
            // turn on only what this row needs.
            holder.tvDetailAmount.setVisibility(View.GONE);
            holder.ivDetailInfo.setVisibility(View.GONE);

            // Only the text before the first apostrophe is parsed, as "yyyy-MM-dd HH:mm:ss", and
            // shown as "dd MMMM yyyy HH:mm"; if that part is empty the raw read date is shown.
            String parseDate = item.getReadDate().split("'")[0];
            if (TextUtils.isEmpty(parseDate)) {
                holder.tvRead.setText(item.getReadDate());
            } else {
                String readDate = TimeHelper.convertTimeFormat(parseDate, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm");
                holder.tvRead.setText(readDate);
            }

            // One product type with an amount above zero shows its name and an amount line, while
            // one with zero or less shows empty text. Two or more show the count string and the
            // info icon, e.g. three types pass 3 to product_type_count. No types give empty text.
            if (item.getProductTypes().size() == 1) {
                if (item.getProductTypes().get(0).getAmount() > 0) {
                    String detail = item.getProductTypes().get(0).getProductTypeName();
                    String amount = context.getString(R.string.amount) + ":" + item.getProductTypes().get(0).getAmount();
                    holder.tvDetailAmount.setVisibility(View.VISIBLE);
                    holder.tvDetail.setText(detail);
                    holder.tvDetailAmount.setText(amount);
                } else {
                    holder.tvDetail.setText(context.getString(R.string.empty_string));
                }
            } else if (item.getProductTypes().size() > 1) {
                holder.ivDetailInfo.setVisibility(View.VISIBLE);
                holder.tvDetail.setText(context.getString(R.string.product_type_count, item.getProductTypes().size()));
            } else {
                holder.tvDetail.setText(context.getString(R.string.empty_string));
            }

            // With at least one product type, a tap here triggers the info icon's click, so the
            // listener is called from one place.
            holder.llDetail.setOnClickListener(view -> {
                if (item.getProductTypes().size() > 0) {
                    holder.ivDetailInfo.performClick();
                }
            });

            holder.tvDetail.setOnClickListener(view -> {
                if (item.getProductTypes().size() > 0) {
                    holder.ivDetailInfo.performClick();
                }
            });

            holder.ivDetailInfo.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onDetailInfoClicked(item.getProductTypes());
                }
            });

            // Unlink sends both the session id and the order id of this row.
            holder.btnUnlink.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onUnlinkClicked(item.getSessionId(), item.getOrderId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSearchResult(List<PackageItem> searchList) {
        this.items = searchList;
        notifyDataSetChanged();
    }

    static class UndeliveredPackageHolder extends RecyclerView.ViewHolder {

        private final TextView tvBarcode, tvAddress, tvRead, tvUser, tvOrder, tvDetail, tvDetailAmount;
        private final ImageView ivDetailInfo;
        private final Button btnUnlink;
        private final LinearLayout llDetail;

        UndeliveredPackageHolder(View itemView) {
            super(itemView);
            tvBarcode = itemView.findViewById(R.id.tvBarcode);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvRead = itemView.findViewById(R.id.tvRead);
            tvUser = itemView.findViewById(R.id.tvUser);
            tvOrder = itemView.findViewById(R.id.tvOrder);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            tvDetailAmount = itemView.findViewById(R.id.tvDetailAmount);
            ivDetailInfo = itemView.findViewById(R.id.ivDetailInfo);
            btnUnlink = itemView.findViewById(R.id.btnUnlink);
            llDetail = itemView.findViewById(R.id.llDetail);
        }
    }

}
