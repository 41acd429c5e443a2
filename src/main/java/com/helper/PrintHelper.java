/*
 * Builds ZPL label programs as strings: a delivery slip for a scan session, and two package
 * labels, one for a packaged product and one for an order. Each method starts a buffer from
 * ZPLCommandManager, appends text fields, boxes and barcodes at dot coordinates while a running y
 * value moves down, and closes the buffer with the final height as the label length. The session
 * slip merges package details or scanned EPCs into one row per product type, adds first-scan EPCs
 * as read amounts, and measures each name to choose the row height. Print-mode settings are read
 * once, in the constructor.
 */
package com.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.database.DatabaseHelper;
import com.belvotia.OfflinePackageItem;
import com.belvotia.OrderDetailItem;
import com.belvotia.OrderItem;
import com.belvotia.PackagedProductItem;
import com.belvotia.ProductPackageItem;
import com.belvotia.ProductType;
import com.belvotia.SessionItem;
import com.belvotia.UserItem;
import com.manager.ZPLCommandManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PrintHelper {

    private final Context context;
    private final DatabaseHelper databaseHelper;
    /**
     * Because this is read once, a later settings change affects only helpers created afterwards.
     * The value "t" selects the single-number amount layout for action types 4 and 99.
     */
    private final String printType;
    /**
     * When true (the default if unset), the total row shows only the total amount; otherwise it
     * shows read/combined/total.
     */
    private final boolean amountPrintType;

    public PrintHelper(Context context) {
        this.context = context;
        this.databaseHelper = DatabaseHelper.getInstance(context);
        this.printType = AppApplication.getInstance().getString(Constants.PRINT_TYPE);
        this.amountPrintType = AppApplication.getInstance().getBoolean(Constants.AMOUNT_PRINT_TYPE,true);
    }

    /**
     * Creates a new helper on every call, so each call reloads the print settings.
     */
    public static PrintHelper getInstance(Context context){
        return new PrintHelper(context);
    }

    /**
     * Returns the slip as ZPL, with the last y position passed as the label length.
     */
    public String getTemplateFromSession(SessionItem item, HashMap<String, ProductType> list) {
        // Positions are in printer dots, and yCord grows downward. For example, yCord starts at
        // 12; the 80-high address line moves it to 100, an address barcode moves it to 164, the
        // separator plus 15 gives 179, the header plus 32 gives 211, and 12 more places the first
        // row at 223.
        int xCord = 40, yCord = 12, width = 520, height = 80;
        StringBuilder com = ZPLCommandManager.startLine();
        com.append(ZPLCommandManager.newLine(xCord, yCord, width, height, item.getAddressName()));
        // ^CF sets the default font for the fields that follow, here font 0 at 28 dots high.
        com.append("^CF0,28\n");
        yCord += 88;
        if (!TextUtils.isEmpty(item.getAddressBarcode())) {
            com.append(ZPLCommandManager.newLine(xCord, yCord, width, 64, item.getAddressBarcode()));
            yCord += 64;
        }
        com.append(ZPLCommandManager.newGraphicBox(xCord, yCord, 480, 0, 5));
        yCord += 15;
        com.append(ZPLCommandManager.newLine(xCord, yCord, 370, 48, context.getString(R.string.product)));
        // Action types 4 and 99, which getActionType labels as clean delivery, use an amount
        // header chosen by printType.
        if (item.getActionType() == 4 || item.getActionType() == 99) {
            if (printType.equals("t")) {
                com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 32, context.getString(R.string.f_amount)));
            }
            else {
                com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 32, context.getString(R.string.sf_amount)));
            }
        }
        else {
            com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 32, context.getString(R.string.amount)));
        }
        yCord += 32;
        com.append(ZPLCommandManager.newGraphicBox(xCord, yCord, 480, 0, 3));
        // Rows use 23-dot text, the same size passed to getStringWidth when choosing the row
        // height.
        com.append("^CF0,23").append("\n");
        yCord += 12;

        List<ProductPackageItem> packageItemList = new ArrayList<>();
        // The session's EPC list is used only when the session has no packages.
        if (item.getPackages().size() > 0) {
            List<OfflinePackageItem> packageItemList2 = databaseHelper.GetPackagesBySessions(item.getPackages());
            for (OfflinePackageItem packageItem : packageItemList2) {
                List<OfflinePackageItem.Detail> details = packageItem.getDetails();
                for (OfflinePackageItem.Detail detail : details) {
                    ProductPackageItem productItem = new ProductPackageItem();
                    productItem.setProductTypeName(detail.getProductTypeName());
                    productItem.setSortingWeight(detail.getProductTypeSortingWeight());
                    // contains and indexOf match through ProductPackageItem's equals, so details
                    // that compare equal merge into one row with their amounts summed.
                    if (packageItemList.contains(productItem)) {
                        packageItemList.get(packageItemList.indexOf(productItem)).incrementTotalAmount(detail.getAmount());
                    } else {
                        productItem.incrementTotalAmount(detail.getAmount());
                        packageItemList.add(productItem);
                    }
                }
            }
        } else {
            for (String epc : item.getEpcList()) {
                ProductPackageItem productPackageItem = new ProductPackageItem();
                ProductType productType = list.get(epc);
                // EPCs that are missing from list, or that map to a type with no name, are skipped
                // and appear nowhere on the slip.
                if (productType != null && !TextUtils.isEmpty(productType.getName())) {
                    productPackageItem.setProductTypeName(productType.getName());
                    productPackageItem.setSortingWeight(productType.getSortingWeight());
                    if (packageItemList.contains(productPackageItem)) {
                        ProductPackageItem packageItem = packageItemList.get(packageItemList.indexOf(productPackageItem));
                        packageItem.incrementTotalAmount();
                    } else {
                        productPackageItem.incrementTotalAmount();
                        packageItemList.add(productPackageItem);
                    }
                }
            }
        }

        // First-scan EPCs raise the read amount, not the total, so they can add rows whose total
        // is zero.
        for (String epc : item.getFirstScanList()) {
            ProductPackageItem productPackageItem = new ProductPackageItem();
            ProductType productType = list.get(epc);
            if (productType != null && !TextUtils.isEmpty(productType.getName())) {
                productPackageItem.setProductTypeName(productType.getName());
                productPackageItem.setSortingWeight(productType.getSortingWeight());
                if (packageItemList.contains(productPackageItem)) {
                    ProductPackageItem packageItem = packageItemList.get(packageItemList.indexOf(productPackageItem));
                    packageItem.incrementReadAmount();
                } else {
                    productPackageItem.incrementReadAmount();
                    packageItemList.add(productPackageItem);
                }
            }
        }

        // Orders the rows by ProductPackageItem's natural ordering.
        Collections.sort(packageItemList);

        int readAmount = 0;
        int totalAmount = 0;
        // totalAmount2 sums read plus total across rows. For example, rows with read 2/total 3 and
        // read 1/total 4 give readAmount 3, totalAmount2 10 and totalAmount 7.
        int totalAmount2 = 0;
        for (ProductPackageItem productItem : packageItemList) {

            // Return actions only list product types that allow returns
            if ((item.getActionType() == 92 || item.getActionType() == 91)) {
                // A type that does not allow returns is left out of the totals as well as the
                // rows.
                boolean isReturnAllowed = databaseHelper.GetReturnAllowedProductTypeByName(productItem.getProductTypeName());

                if (!isReturnAllowed) {
                    continue;
                }
            }

            // Rows with neither a total nor a read amount print nothing and take no vertical
            // space.
            if (productItem.getTotalAmount() > 0 || productItem.getReadAmount() > 0) {
                String name = productItem.getProductTypeName();
                com.append(ZPLCommandManager.newLine(xCord, yCord, 370, 2, "L", name));
                if (item.getActionType() == 4 || item.getActionType() == 99) {
                    if (printType.equals("t")) {
                        com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 1, "R", productItem.getTotalAmount() + ""));
                    } else {
                        // Shows read, then read plus total, then total; for example, read 2 and
                        // total 3 prints "2/5/3".
                        com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 1, "R", productItem.getReadAmount() + "/" + (productItem.getReadAmount() + productItem.getTotalAmount()) + "/" +productItem.getTotalAmount()));
                    }
                }
                else {
                    com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 1, "R", productItem.getTotalAmount() + ""));
                }
                readAmount += productItem.getReadAmount();
                totalAmount2 += (productItem.getReadAmount() + productItem.getTotalAmount());
                totalAmount += productItem.getTotalAmount();
                // Long names wrap onto a second line
                float width2 = getStringWidth(name, 23);
                // A name wider than the 370-dot name field gets 55 dots instead of 35, so its
                // second line stays clear of the next row.
                if (width2 > 370) {
                    yCord += 55;
                } else {
                    yCord += 35;
                }
            }
        }

        com.append(ZPLCommandManager.newGraphicBox(xCord, yCord, 480, 0, 3));
        yCord += 10;
        com.append("^CF0,28").append("\n");
        com.append(ZPLCommandManager.newLine(xCord, yCord, 370, 32, context.getString(R.string.total)));
        if (amountPrintType) {
            com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, 130, 32, totalAmount + ""));
        } else {
            // The field widens to 50 dots per character when needed: "3/10/7" has 6 characters, so
            // the width is max(130, 300) = 300.
            com.append(ZPLCommandManager.newLineLeftJustification(xCord + 472, yCord, Math.max(130, 50*(readAmount +"/"+ totalAmount2 +"/"+totalAmount).length()), 32, readAmount +"/"+ totalAmount2 +"/"+totalAmount));
        }
        // The compound assignments inside the arguments advance yCord before each element is
        // placed, so each element stacks below the one before.
        com.append(ZPLCommandManager.newGraphicBox(xCord, yCord += 32, 480, 0, 5));
        String timeDate = TimeHelper.toStringDate("yyyy-MM-dd HH:mm:ss", item.getParseEndDate());
        // The action label comes from getActionType, which returns an empty string for unlisted
        // types.
        com.append(ZPLCommandManager.newLine(xCord, yCord += 16, 500, 64, context.getString(R.string.delivered_at, getActionType(item.getActionType()), timeDate)));
        com.append("^CF0,28").append("\n");
        // The 200-dot steps leave blank space for the handwritten signatures.
        com.append(ZPLCommandManager.newLine(xCord, yCord += 78, 500, 36, context.getString(R.string.deliverer_signature)));
        com.append(ZPLCommandManager.newLine(xCord, yCord += 200, 500, 36, context.getString(R.string.receiver_signature)));
        // The barcode encodes the current time to the millisecond, not any session data.
        com.append(ZPLCommandManager.drawBarcode(xCord, yCord += 200, 2, 15, TimeHelper.getCurrentTime("ddMMyyyyHHmmssSSS"), true));

        return ZPLCommandManager.endLine(com, yCord);
    }


    /**
     * Prints the product count with its unit, the type name, and the last product's read date. It
     * needs a non-empty product list, because the last element is read at index size minus 1.
     */
    public String getPackageBarcode(PackagedProductItem productSessionItem, String bundle) {
        int totalAmount = productSessionItem.getProducts().size();
        String productTypeName = productSessionItem.getProductTypeName();
        String productTypeUnit = productSessionItem.getProductTypeUnit();
        UserItem user = AppApplication.getInstance().getCurrentUser();
        String company = "";
        // With no current user, the company text stays empty.
        if (user != null) company = user.getCompany();
        PackagedProductItem.PackagedProductDetail detail = productSessionItem.getProducts().get(totalAmount - 1);
        String lastUpdated = detail.getReadDate();
        StringBuilder com = ZPLCommandManager.startLine();
        com.append(ZPLCommandManager.newGraphicBox(20, 30, 540, 3));
        com.append(ZPLCommandManager.newLine(40, 50, 510, 80, company));
        com.append(ZPLCommandManager.newGraphicBox(30, 140, 520, 0, 3));
        com.append("^CF0,40").append("\n");
        com.append(ZPLCommandManager.newLine(60, 190, 510, 40, totalAmount + " " + productTypeUnit));
        com.append("^CF0,30").append("\n");
        com.append(ZPLCommandManager.newLine(60, 240, 500, 80, productTypeName));
        com.append("^CF0,20").append("\n");
        // Read dates arrive with milliseconds and a 'T' separator; here they are reformatted to
        // day.month.year, and further down to a full date and time.
        com.append(ZPLCommandManager.newLine(300, 390, 510, 40, context.getString(R.string.delivery_date) + ": " + TimeHelper.convertTimeFormat(lastUpdated, "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd.MM.yyyy")));
        com.append(ZPLCommandManager.newGraphicBox(30, 415, 520, 0, 3));
        // The barcode sits at x 350, while the barcode caption and its value are placed at x 50 to
        // 60 starting just below it.
        com.append(ZPLCommandManager.drawBarcode(350, 415, 2, 150, bundle, false));
        com.append(ZPLCommandManager.newLine(50, 430, 510, 40, context.getString(R.string.barcode)));
        com.append("^CF0,25").append("\n");
        com.append(ZPLCommandManager.newLine(60, 460, 510, 40, bundle));
        com.append(ZPLCommandManager.newGraphicBox(30, 490, 173, 0, 3));
        com.append("^CF0,20").append("\n");
        com.append(ZPLCommandManager.newLine(50, 510, 346, 40, company));
        com.append(ZPLCommandManager.newLine(60, 530, 346, 40, TimeHelper.convertTimeFormat(lastUpdated, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss")));
        com.append(ZPLCommandManager.newGraphicBox(30, 565, 520, 0, 3));
        com.append(ZPLCommandManager.newLine(40, 585, 510, 40, "RFTT (Radio Frequency Textile Tracking) Powered by Examplecorp"));
        // The layout is fixed, so the label length is the constant 595.
        return ZPLCommandManager.endLine(com, 595);
    }

    /**
     * Prints one row per order detail with its product count, then the total, the ship date, the
     * bundle barcode, the current user and the last read date.
     */
    public String getPackageBarcode(OrderItem orderItem, List<OrderDetailItem> orderDetailList, String bundle) {
        StringBuilder com = ZPLCommandManager.startLine();
        com.append("^CF0,32").append("\n");
        com.append(ZPLCommandManager.newGraphicBox(20, 30, 540, 3));
        com.append(ZPLCommandManager.newLine(40, 60, 510, 70, orderItem.getCustomerName() + " " + orderItem.getAddressName()));
        com.append("^CF0,28").append("\n");
        com.append(ZPLCommandManager.newLine(40, 140, 375, 40, context.getString(R.string.product)));
        com.append(ZPLCommandManager.newLineLeftJustification(540, 140, 135, 40, context.getString(R.string.amount)));
        com.append(ZPLCommandManager.newGraphicBox(30, 172, 520, 0, 3));
        int yCoord = 190;
        int totalAmount = 0;
        String lastUpdated = "";
        for (OrderDetailItem orderDetail : orderDetailList) {
            int amount = orderDetail.getProducts().size();
            // Details with no products are skipped and leave lastUpdated unchanged.
            if (amount == 0) continue;
            // lastUpdated ends as the read date of the last product in the last non-empty detail;
            // if every detail is empty, it stays an empty string.
            lastUpdated = orderDetail.getProducts().get(orderDetail.getProducts().size() - 1).getReadDate();
            com.append(ZPLCommandManager.newLine(40, yCoord, 375, 47, orderDetail.getProductTypeName()));
            com.append(ZPLCommandManager.newLineLeftJustification(540, yCoord, 135, 30, amount + ""));
            totalAmount += amount;
            // Each row takes 70 dots, so three rows move yCoord from 190 to 400 before the closing
            // separator.
            yCoord += 70;
        }

        com.append(ZPLCommandManager.newGraphicBox(30, yCoord, 520, 0, 3));
        yCoord += 10;
        com.append(ZPLCommandManager.newLine(40, yCoord, 375, 40, context.getString(R.string.total)));
        com.append(ZPLCommandManager.newLineLeftJustification(540, yCoord, 135, 40, totalAmount + ""));
        com.append(ZPLCommandManager.newGraphicBox(30, yCoord += 32, 520, 0, 5));
        com.append("^CF0,20").append("\n");
        // The ship date is expected in year-month-day form.
        com.append(ZPLCommandManager.newLineLeftJustification(540, yCoord += 100, 510, 40, context.getString(R.string.delivery_date) + ": " + TimeHelper.convertTimeFormat(orderItem.getShipDate(), "yyyy-MM-dd", "dd.MM.yyyy")));
        com.append(ZPLCommandManager.newGraphicBox(30, yCoord += 25, 520, 0, 3));
        // The barcode is drawn at the separator's y before yCoord advances, so the caption to its
        // left starts 15 dots lower.
        com.append(ZPLCommandManager.drawBarcode(350, yCoord, 2, 150, bundle, false));
        com.append(ZPLCommandManager.newLine(50, yCoord += 15, 510, 40, context.getString(R.string.barcode)));
        com.append("^CF0,25").append("\n");
        com.append(ZPLCommandManager.newLine(60, yCoord += 30, 510, 80, bundle));
        com.append(ZPLCommandManager.newGraphicBox(30, yCoord += 30, 173, 0, 3));
        com.append("^CF0,20").append("\n");
        UserItem user = AppApplication.getInstance().getCurrentUser();
        // With no current user, this line is blank.
        com.append(ZPLCommandManager.newLine(50, yCoord += 20, 346, 40, user != null ? user.getUser() : ""));
        com.append(ZPLCommandManager.newLine(60, yCoord += 20, 346, 40, TimeHelper.convertTimeFormat(lastUpdated, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss")));
        com.append(ZPLCommandManager.newGraphicBox(30, yCoord += 35, 520, 0, 3));
        com.append(ZPLCommandManager.newLine(40, yCoord += 20, 510, 40, "RFTT (Radio Frequency Textile Tracking) Powered by Examplecorp"));
        // yCoord is moved 10 dots past the footer text and then passed as the label length.
        return ZPLCommandManager.endLine(com, yCoord += 10);
    }

    /**
     * Maps action type codes to lowercased labels for the slip's delivered-at line; any code not
     * listed gives an empty string.
     */
    private String getActionType(int actionType){
        if (actionType == 20) {
            return context.getString(R.string.soiled_in_laundry).toLowerCase();
        } else if (actionType == 3) {
            return context.getString(R.string.soiled).toLowerCase();
        } else if (actionType == 4 || actionType == 99){
            return context.getString(R.string.clean_delivery).toLowerCase();
        } else if (actionType == 6){
            return context.getString(R.string.manual_count).toLowerCase();
        } else if (actionType == 13){
            return context.getString(R.string.activation_count).toLowerCase();
        } else if (actionType == 92){
            return context.getString(R.string.stained_return).toLowerCase();
        } else if (actionType == 91){
            return context.getString(R.string.repair_return).toLowerCase();
        } else if (actionType == 40){
            return context.getString(R.string.front_storage_scan).toLowerCase();
        } else if (actionType == 41){
            return context.getString(R.string.gowning_room_scan).toLowerCase();
        } else if (actionType == 44){
            return context.getString(R.string.clean_room_scan).toLowerCase();
        } else if (actionType == 46){
            return context.getString(R.string.soil_bin_scan).toLowerCase();
        } else if (actionType == 104){
            return context.getString(R.string.new_stock_delivery).toLowerCase();
        }
        else return "";
    }

    /**
     * Returns the width of text drawn by a TextPaint at the given size with the bundled font
     * asset. It is used only to choose the slip's row height.
     */
    private float getStringWidth(String text, int fontSize) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/font_0.ttf");
        paint.setTypeface(tf);
        return paint.measureText(text, 0, text.length());
    }

}
