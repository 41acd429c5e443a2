/*
 * Converts between the server's JSON and the app's item classes, in both directions, and stores a
 * full offline data set in the local database. Reading works three ways: hand-written key-by-key
 * mapping with fallback keys and defaults, direct Gson mapping of whole arrays, and Gson after
 * unwrapArrays has turned string-encoded arrays back into real arrays. Writing builds request
 * bodies from sessions, products, packages, orders and route state, adding the current user's id
 * or 0 when nobody is logged in. init must run before getProducts reads a "responsible" value and
 * before insertOfflineData, because both use the static context and database helper it sets.
 * insertOfflineData replaces addresses, sessions, product types, stock info and products in a
 * fixed order, reports progress to a listener, and stops at the first failed step.
 */
package com.helper;

import android.content.Context;
import android.util.Log;

import com.AppApplication;
import com.R;
import com.sellebex.Constants;
import com.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotia.ActionTypeItem;
import com.belvotia.AddressItem;
import com.belvotia.AssetItem;
import com.belvotia.AssetZoneItem;
import com.belvotia.CabinetItem;
import com.belvotia.CabinetProductItem;
import com.belvotia.DeviceItem;
import com.belvotia.OrderDetailItem;
import com.belvotia.OrderItem;
import com.belvotia.PackagedProductItem;
import com.belvotia.PoolItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductPackageDetailItem;
import com.belvotia.ProductPackageItem;
import com.belvotia.ProductType;
import com.belvotia.ServiceItem;
import com.belvotia.SessionItem;
import com.belvotia.UserItem;
import com.belvotia.WearerItem;
import com.belvotia.ZoneItem;
import com.listener.SynchronizationListener;
import com.soltezo.item.InterruptedItem;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.item.RouteItem;
import com.soltezo.item.container.ContainerDetail;
import com.soltezo.item.container.ContainerItemResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the two static fields set by init and the shared Gson instance, so every
 * method can be called from anywhere once init has run.
 */
public class ConverterHelper
{
	/**
	 * Used only to look up the localized "responsible" labels in getProducts; it stays null until
	 * init runs.
	 */
	private static Context context;
	/**
	 * The database that insertOfflineData writes to; it stays null until init runs, so calling
	 * insertOfflineData earlier ends in its catch block and returns false.
	 */
	private static DatabaseHelper databaseHelper;

	/**
	 * Must be called once before the conversions that need resources or the database; calling it
	 * again replaces both references.
	 */
	public static void init(Context context)
	{
		ConverterHelper.context = context;
		ConverterHelper.databaseHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * One Gson instance serves every reflective mapping in this class; all use it only through
	 * fromJson.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Returns null if a JSONException escapes, for example when "addressids" is present but is not
	 * an array; keys that are missing or null are simply left unset on the item.
	 */
	public static ZoneItem getZone(JSONObject jsonObject)
	{
		try
		{
			ZoneItem item = new ZoneItem();
			if (!jsonObject.isNull("id"))
				item.setId(jsonObject.getInt("id"));
			if (!jsonObject.isNull("name"))
				item.setName(jsonObject.getString("name"));
			if (!jsonObject.isNull("barcode"))
				item.setQrCode(jsonObject.getString("barcode"));
			// Each id is read as text and parsed on its own, so one bad entry is skipped without
			// losing the rest: ["3","x","7"] gives [3, 7].
			if (!jsonObject.isNull("addressids"))
			{
				JSONArray addressids = jsonObject.getJSONArray("addressids");
				List<Integer> ints = new ArrayList<>();
				for (int i = 0; i < addressids.length(); i++)
				{
					try
					{
						Integer integer = Integer.parseInt(addressids.getString(i));
						ints.add(integer);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				item.setAddressIds(ints);
			}
			// The ids are stored only when the key is present, so an item without "addressids"
			// keeps whatever default the item class has.
			return item;
		}
		catch (JSONException ignored) {}
		return null;
	}

	/**
	 * Maps each object by hand onto an AssetZoneItem. Missing or null keys leave that field at the
	 * item's default, and any JSONException discards everything parsed so far.
	 */
	public static List<AssetZoneItem> getAssetZones(JSONArray result)
	{
		List<AssetZoneItem> zoneItems = new ArrayList<>();
		try
		{
			for (int i = 0; i < result.length(); i++)
			{
				AssetZoneItem zone = new AssetZoneItem();
				JSONObject jsonObject = result.getJSONObject(i);

				if (!jsonObject.isNull("producttypename"))
					zone.setProductTypeName(jsonObject.getString("producttypename"));

				if (!jsonObject.isNull("tagid"))
					zone.setTagId(jsonObject.getString("tagid"));

				if (!jsonObject.isNull("lastzoneid"))
					zone.setLastZoneId(jsonObject.getInt("lastzoneid"));

				if (!jsonObject.isNull("lastzonename"))
					zone.setLastZoneName(jsonObject.getString("lastzonename"));

				if (!jsonObject.isNull("registeredzoneid"))
					zone.setRegisteredZoneId(jsonObject.getInt("registeredzoneid"));

				if (!jsonObject.isNull("registeredzonename"))
					zone.setRegisteredZoneName(jsonObject.getString("registeredzonename"));

				zoneItems.add(zone);
			}
			return zoneItems;
		}
		catch (JSONException ignored)
		{}
		// Returns null rather than an empty list on a parse error, so callers must check for null
		// here, unlike getProducts.
		return null;
	}

	/**
	 * Reads product rows from several server responses that name the same field differently, so
	 * many fields try a primary key and then an alternative. A JSONException anywhere, for example
	 * a non-object row, makes the method return an empty list, dropping rows already parsed.
	 */
	public static List<ProductItem> getProducts(JSONArray result)
	{
		List<ProductItem> list = new ArrayList<>();
		try
		{
			for (int i = 0; i < result.length(); i++)
			{
				ProductItem products = new ProductItem();

				JSONObject jsonObject = result.getJSONObject(i);

				if (!jsonObject.isNull("id")) products.setId(jsonObject.getInt("id"));
				// "productid" is read after "id", so when both are present the product id wins.
				if (!jsonObject.isNull("productid")) products.setId(jsonObject.getInt("productid"));
				if (!jsonObject.isNull("epc")) products.setEpc(jsonObject.getString("epc"));
				if (!jsonObject.isNull("barcode")) products.setBarcode(jsonObject.getString("barcode"));
				if (!jsonObject.isNull("producttypeid")) products.setProductTypeId(jsonObject.getInt("producttypeid"));

				// The else-if chains prefer the first key: "producttypename" over "producttype",
				// "addressname" over "address", "poolname" over "pool", "actiontype" over
				// "lastaction", "lastsessionid" over "sid" and "producttypeunit" over "unit".
				if (!jsonObject.isNull("producttypename"))
					products.setProductTypeName(jsonObject.getString("producttypename"));
				else if (!jsonObject.isNull("producttype"))
					products.setProductTypeName(jsonObject.getString("producttype"));

				if (!jsonObject.isNull("addressid")) products.setAddressId(jsonObject.getInt("addressid"));
				if (!jsonObject.isNull("addressname")) products.setAddressName(jsonObject.getString("addressname"));
				else if (!jsonObject.isNull("address"))
					products.setAddressName(jsonObject.getString("address"));

				if (!jsonObject.isNull("poolid")) products.setPoolId(jsonObject.getInt("poolid"));
				if (!jsonObject.isNull("poolname")) products.setPoolName(jsonObject.getString("poolname"));
				else if (!jsonObject.isNull("pool")) products.setPoolName(jsonObject.getString("pool"));

				if (!jsonObject.isNull("actiontype")) products.setLastAction(jsonObject.getInt("actiontype"));
				else if (!jsonObject.isNull("lastaction")) products.setLastAction(jsonObject.getInt("lastaction"));

				// Without an explicit "exist" flag a product counts as existing unless its type id
				// is -1, so a row with no known type reads as not existing.
				if (!jsonObject.isNull("exist")) products.setExist(jsonObject.getBoolean("exist"));
				else products.setExist(products.getProductTypeId() != -1);

				// ispool is always set, defaulting to false, so a reused item cannot keep an old
				// true value.
				if (!jsonObject.isNull("ispool")) products.setPool(jsonObject.getBoolean("ispool"));
				else products.setPool(false);

				if (!jsonObject.isNull("lastsessionid")) products.setLastSessionId(jsonObject.getInt("lastsessionid"));
				else if (!jsonObject.isNull("sid")) products.setLastSessionId(jsonObject.getInt("sid"));
				if (!jsonObject.isNull("washcount")) products.setWashCount(jsonObject.getInt("washcount"));
				if (!jsonObject.isNull("rewashcount")) products.setRewashCount(jsonObject.getInt("rewashcount"));

				if (!jsonObject.isNull("producttypeunit")) products.setProductTypeUnit(jsonObject.getString("producttypeunit"));
				else if (!jsonObject.isNull("unit"))
					products.setProductTypeUnit(jsonObject.getString("unit"));

				// "packagingcount" may be a JSON array, a string holding one, or a plain number,
				// and every form ends up as an int array.
				if (!jsonObject.isNull("packagingcount"))
				{
					try
					{

						// Parses the value's text as an array: "[2,\"4\"]" gives [2, 4]. Elements
						// that are neither Integer nor String stay 0 in the result.
						JSONArray array = new JSONArray(jsonObject.getString("packagingcount"));
						int[] packageCountList = new int[array.length()];
						try
						{
							for (int j = 0; j < array.length(); j++)
							{
								if (array.get(j) instanceof Integer)
									packageCountList[j] = array.getInt(j);
								else if (array.get(j) instanceof String)
									packageCountList[j] = Integer.parseInt(array.getString(j));
							}
							products.setPackagingCounts(packageCountList);
						}
						catch (JSONException e)
						{
							products.setPackagingCounts(new int[] {jsonObject.getInt("packagingcount")});
						}
					}
					catch (JSONException e)
					{
						// Reached when the value is not array text, such as 3; the single number
						// becomes a one-element array, {3}.
						products.setPackagingCounts(new int[] {jsonObject.getInt("packagingcount")});
					}
				}

				// The presence of a retire time is itself the retired flag; "retire" is preferred
				// over "retired", and the same pattern follows for discard.
				if (!jsonObject.isNull("retire"))
				{
					products.setRetired(true);
					products.setRetireTime(jsonObject.getString("retire"));
				}
				else if (!jsonObject.isNull("retired"))
				{
					products.setRetired(true);
					products.setRetireTime(jsonObject.getString("retired"));
				}

				if (!jsonObject.isNull("discard"))
				{
					products.setDiscarded(true);
					products.setDiscardTime(jsonObject.getString("discard"));
				}
				else if (!jsonObject.isNull("discarded"))
				{
					products.setDiscarded(true);
					products.setDiscardTime(jsonObject.getString("discarded"));
				}

				// Codes map to localized labels: 1 gives by_laundry, 2 gives by_customer, and any
				// other number gives unspecified. This needs the context set by init.
				if (!jsonObject.isNull("responsible"))
				{
					int responsible = jsonObject.getInt("responsible");
					if(responsible == 1)
						products.setResponsible(context.getString(R.string.by_laundry));
					else if(responsible == 2)
						products.setResponsible(context.getString(R.string.by_customer));
					else
						products.setResponsible(context.getString(R.string.unspecified));
				}

				list.add(products);
			}
			return list;
		}
		catch (JSONException ignored)
		{
			return new ArrayList<>();
		}
	}

	/**
	 * Maps the "details" array straight onto ProductItem fields with Gson. A missing or null
	 * "details" returns an empty list, as does a value that is not an array.
	 */
	public static List<ProductItem> getCabinetProducts(JSONObject result)
	{
		List<ProductItem> list = new ArrayList<>();
		try
		{
			if (!result.isNull("details"))
			{
				JSONArray jsonArray = result.getJSONArray("details");
				list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ProductItem>>() {}.getType());
			}
		}
		catch (JSONException ignored)
		{
			return new ArrayList<>();
		}
		return list;
	}

	/**
	 * Same as getCabinetProducts but for the "stock" array and CabinetProductItem.
	 */
	public static List<CabinetProductItem> getCabinetStocks(JSONObject result)
	{
		List<CabinetProductItem> list = new ArrayList<>();
		try
		{
			if (!result.isNull("stock"))
			{
				JSONArray jsonArray = result.getJSONArray("stock");
				list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<CabinetProductItem>>() {}.getType());
			}
		}
		catch (JSONException ignored)
		{
			return new ArrayList<>();
		}
		return list;
	}

	/**
	 * Builds a package holding one detail. The detail gets the package id from "id" and, when
	 * "productid" is present, one EPC. Returns null on a JSONException.
	 */
	public static ProductPackageItem getProductPackages(JSONObject result)
	{
		try
		{
			ProductPackageItem item = new ProductPackageItem();
			ProductPackageDetailItem detail = new ProductPackageDetailItem();

			if (!result.isNull("producttypename"))
				item.setProductTypeName(result.getString("producttypename"));

			if (!result.isNull("id"))
				detail.setPackageId(result.getInt("id"));

			// Present-but-null or empty "productid" still adds an entry, as "", and still counts
			// toward the total, so {"productid":null} yields one EPC "" and a total of 1.
			if (result.has("productid"))
			{
				detail.addEpc(!result.isNull("productid") && !result.getString("productid").equals("")
						? result.getString("productid") : "");
				item.incrementTotalAmount();
			}

			item.addDetail(detail);
			return item;
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Gson maps the whole array onto DeviceItem fields. A null array gives an empty list; the same
	 * pattern repeats for wearers, addresses, pools, orders, order details, services and product
	 * types below.
	 */
	public static List<DeviceItem> getDevice(JSONArray result)
	{
		List<DeviceItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<DeviceItem>>() {}.getType());
		}
		return list;
	}

	public static List<WearerItem> getWearer(JSONArray result)
	{
		List<WearerItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<WearerItem>>() {}.getType());
		}
		return list;
	}

	public static List<AddressItem> getAddresses(JSONArray result)
	{
		List<AddressItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<AddressItem>>() {}.getType());
		}
		return list;
	}

	/**
	 * Unlike the Gson-mapped lists, cabinets are mapped key by key, so absent or null keys leave
	 * fields at their defaults. Any JSONException returns an empty list.
	 */
	public static List<CabinetItem> getCabinets(JSONArray result)
	{
		List<CabinetItem> list = new ArrayList<>();
		if (result != null)
		{
			try
			{
				for (int i = 0; i < result.length(); i++)
				{
					CabinetItem cabinet = new CabinetItem();

					JSONObject jsonObject = result.getJSONObject(i);

					if (!jsonObject.isNull("id")) cabinet.setId(jsonObject.getInt("id"));
					if (!jsonObject.isNull("name")) cabinet.setName(jsonObject.getString("name"));
					if (!jsonObject.isNull("zoneid")) cabinet.setZoneId(jsonObject.getInt("zoneid"));
					if (!jsonObject.isNull("zonename")) cabinet.setZoneName(jsonObject.getString("zonename"));
					if (!jsonObject.isNull("addressid")) cabinet.setAddressId(jsonObject.getInt("addressid"));
					if (!jsonObject.isNull("addressname")) cabinet.setAddressName(jsonObject.getString("addressname"));
					if (!jsonObject.isNull("extid")) cabinet.setExtId(jsonObject.getInt("extid"));
					if (!jsonObject.isNull("column")) cabinet.setColumn(jsonObject.getInt("column"));
					if (!jsonObject.isNull("building")) cabinet.setBuilding(jsonObject.getString("building"));
					if (!jsonObject.isNull("floor")) cabinet.setFloor(jsonObject.getString("floor"));
					if (!jsonObject.isNull("room")) cabinet.setRoom(jsonObject.getString("room"));
					list.add(cabinet);
				}
			}
			catch (JSONException ignored)
			{
				return new ArrayList<>();
			}
		}
		return list;
	}

	public static List<PoolItem> getPools(JSONArray result)
	{
		List<PoolItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<PoolItem>>() {}.getType());
		}
		return list;
	}

	public static List<OrderItem> getOrders(JSONArray result)
	{
		List<OrderItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<OrderItem>>() {}.getType());
		}
		return list;
	}

	public static List<OrderDetailItem> getOrderDetails(JSONArray result)
	{
		List<OrderDetailItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<OrderDetailItem>>() {}.getType());
		}
		return list;
	}

	public static List<ServiceItem> getServices(JSONArray result)
	{
		List<ServiceItem> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<ServiceItem>>() {}.getType());
		}
		return list;
	}

	public static List<ProductType> getProductTypes(JSONArray result)
	{
		List<ProductType> list = new ArrayList<>();
		if (result != null)
		{
			list = gson.fromJson(result.toString(), new TypeToken<ArrayList<ProductType>>() {}.getType());
		}
		return list;
	}

	/**
	 * Builds the upload body for one session, filling fixed fields and adding the device id, the
	 * logged-in user and the app's database version from AppApplication. Any exception, including
	 * one thrown by a getter, yields an empty JSONObject instead of a partial one.
	 */
	public static JSONObject getSessionJson(SessionItem session)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("sessionid", session.getId());
			jsonObject.put("starttime", session.getStartDate());
			jsonObject.put("endtime", session.getEndDate());
			// Employee ids are always sent as 0; the user is identified by user_name and user_id
			// instead.
			jsonObject.put("startedemployeeid", 0);
			jsonObject.put("endedemployeeid", 0);
			jsonObject.put("actiontype", session.getActionType());
			jsonObject.put("addressid", session.getAddressId());
			jsonObject.put("addressname", session.getAddressName());
			jsonObject.put("customerid", session.getCustomerId());
			jsonObject.put("customername", session.getCustomerName());
			jsonObject.put("portid", session.getPortId());
			jsonObject.put("wearerid", session.getWearerId());
			jsonObject.put("zoneid", session.getZoneId());
			jsonObject.put("device_id", AppApplication.getInstance().getDeviceIdLikeString());
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			// With no logged-in user the body still carries both user keys, as "" and 0, so the
			// keys are always present.
			if (user != null)
			{
				jsonObject.put("user_name", user.getUser());
				jsonObject.put("user_id", user.getId());
			}
			else
			{
				jsonObject.put("user_name", "");
				jsonObject.put("user_id", 0);
			}
			jsonObject.put("rfid", session.isRFIDOn());
			jsonObject.put("image", session.getBase64Image());
			jsonObject.put("appversion", AppApplication.getInstance().getDBVersion());
			jsonObject.put("isGreen", session.isGreen());
			jsonObject.put("note", session.getNote());
			jsonObject.put("sendmessage", session.isSendMessage());
			jsonObject.put("time_log", session.getTimeLog());
			jsonObject.put("print_date", session.getPrintDate());
			// 4 and 99 are the "clean accepted by customer" action types
			jsonObject.put("isCleanDelivery", session.getActionType() == 4 ||
					session.getActionType() == 99);

			JSONObject jsonObject2 = new JSONObject();
			// The "location" object is added only when the session has a location; its date is the
			// fix time formatted with milliseconds.
			if (session.getLocation() != null)
			{
				Date date = new Date(session.getLocation().getTime());
				jsonObject2.put("lat", session.getLocation().getLatitude());
				jsonObject2.put("long", session.getLocation().getLongitude());
				jsonObject2.put("acc", session.getLocation().getAccuracy());
				jsonObject2.put("date", TimeHelper.toStringDate("yyyy-MM-dd'T'HH:mm:ss.SSS", date));
				jsonObject.put("location", jsonObject2);
			}
			// Each list is wrapped in a JSONArray even when empty, so these keys are always sent,
			// as [] if nothing was recorded.
			jsonObject.put("deliverybills", new JSONArray(session.getBillList()));
			jsonObject.put("actions", new JSONArray(session.getEpcList()));
			jsonObject.put("first_scan", new JSONArray(session.getFirstScanList()));
			jsonObject.put("officeids", new JSONArray(session.getAddressIds()));
			jsonObject.put("unknownactions", new JSONArray(session.getUnknownEpcList()));
			// "packages" is the one list left out entirely when empty.
			if (session.getPackages().size() > 0)
				jsonObject.put("packages", new JSONArray(session.getPackages()));

			return jsonObject;
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	/**
	 * Body for registering tagged products: the item's attributes plus the EPCs as "tags". Returns
	 * null on any exception, so callers must check for null.
	 */
	public static JSONObject getProductJson(ProductItem item, List<String> epcs)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poolid", item.getPoolId());
			jsonObject.put("addressid", item.getAddressId());
			jsonObject.put("producttypeid", item.getProductTypeId());
			jsonObject.put("washcount", item.getWashCount());
			jsonObject.put("repaired", item.isRepaired());
			jsonObject.put("manufacturer", item.getManufacturer());
			jsonObject.put("spec", item.getSpecification());
			jsonObject.put("barcode", item.getBarcode());
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			if (user != null)
				jsonObject.put("userid", user.getId());
			else
				jsonObject.put("userid", 0);
			// The device id is always sent as 0 in these product and package bodies.
			jsonObject.put("deviceid", 0);
			jsonObject.put("tags", new JSONArray(epcs));
			return jsonObject;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Body for registering an asset and its tags. The item's pool id is sent under "zoneid".
	 * Returns null on any exception.
	 */
	public static JSONObject getAssetJson(AssetItem item, List<String> epcs)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("zoneid", item.getPoolId());
			jsonObject.put("producttypeid", item.getProductTypeId());
			jsonObject.put("addressid", item.getAddressId());
			jsonObject.put("spec", item.getDetailProductType());
			jsonObject.put("savetozone", item.isSavingInZone());
			jsonObject.put("tags", new JSONArray(epcs));
			return jsonObject;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Same body as getProductJson, but built from loose values and with the "insertundefined"
	 * flag. Returns null on any exception.
	 */
	public static JSONObject getReassignProductJson(int poolId,
													int addressId,
													int productTypeId,
													boolean insertUndefined,
													List<String> epcs,
													String manufacturer,
													String spec)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poolid", poolId);
			jsonObject.put("addressid", addressId);
			jsonObject.put("producttypeid", productTypeId);
			jsonObject.put("insertundefined", insertUndefined);
			jsonObject.put("manufacturer", manufacturer);
			jsonObject.put("spec", spec);
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			if (user != null)
				jsonObject.put("userid", user.getId());
			else
				jsonObject.put("userid", 0);
			jsonObject.put("deviceid", 0);
			jsonObject.put("tags", new JSONArray(epcs));
			return jsonObject;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Packs all products of one type as a single RFID package. For 3 products of type 7 the body
	 * gets packages [{producttypeid:7, amount:3, rfid:true}] and products [the 3 product ids]. Any
	 * exception yields an empty object.
	 */
	public static JSONObject getPoolPackageJson(PackagedProductItem item, int serviceId)
	{
		try
		{
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("producttypeid", item.getProductTypeId());
			jsonObject.put("amount", item.getProducts().size());
			jsonObject.put("rfid", true);
			jsonArray.put(jsonObject);

			JSONArray jsonArray2 = new JSONArray();
			for (PackagedProductItem.PackagedProductDetail detail : item.getProducts())
				jsonArray2.put(detail.getProductId());

			JSONObject json = new JSONObject();
			json.put("packages", jsonArray);
			json.put("products", jsonArray2);
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			if (user != null)
				json.put("userid", user.getId());
			else
				json.put("userid", 0);
			json.put("deviceid", 0);
			json.put("serviceid", serviceId);
			json.put("laundry", 0);
			return json;
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	/**
	 * Builds an order's packing body. Each detail is split into manual and tagged products, giving
	 * up to two package entries per detail, and only tagged products are listed under "products".
	 * Any exception yields an empty object.
	 */
	public static JSONObject getOrderPackageJson(OrderItem orderItem, List<OrderDetailItem> detailItems, int departmentId)
	{
		try
		{
			JSONArray packageIds = new JSONArray();
			JSONArray productList = new JSONArray();
			// Read once before the loop, so the whole body uses one id format even if the setting
			// changes during the loop.
			boolean isForReporting = AppApplication.getInstance().isReportingPortal();
			for (OrderDetailItem item : detailItems)
			{
				// Details with no products add nothing, not even a zero-amount package.
				if (item.getProducts().isEmpty())
					continue;
				List<OrderDetailItem.OrderDetailProduct> manualProducts = new ArrayList<>();
				List<OrderDetailItem.OrderDetailProduct> rfidProducts = new ArrayList<>();
				for (OrderDetailItem.OrderDetailProduct product : item.getProducts())
				{
					// A product whose EPC contains "MANUAL_" was counted by hand. For a detail
					// with 2 such products and 3 tagged ones, the body gets amount 2 with rfid
					// false and amount 3 with rfid true, and 3 entries under "products".
					if (product.getEpc().contains("MANUAL_"))
						manualProducts.add(product);
					else
						rfidProducts.add(product);
				}
				if (!manualProducts.isEmpty())
				{
					JSONObject rfid = new JSONObject();
					rfid.put("producttypeid", item.getProductTypeId());
					rfid.put("addressid", item.getAddressId());
					rfid.put("amount", manualProducts.size());
					rfid.put("rfid", false);
					packageIds.put(rfid);
				}
				if (!rfidProducts.isEmpty())
				{
					JSONObject rfid = new JSONObject();
					rfid.put("producttypeid", item.getProductTypeId());
					rfid.put("addressid", item.getAddressId());
					rfid.put("amount", rfidProducts.size());
					rfid.put("rfid", true);
					packageIds.put(rfid);
					// The reporting portal takes EPCs, otherwise product ids are sent
					if (isForReporting)
					{
						for (OrderDetailItem.OrderDetailProduct product : rfidProducts)
						{
							productList.put(product.getEpc());
						}
					}
					else
					{
						for (OrderDetailItem.OrderDetailProduct product : rfidProducts)
						{
							productList.put(product.getProductId());
						}
					}
				}
			}
			JSONObject jsonProduct = new JSONObject();
			jsonProduct.put("packages", packageIds);
			jsonProduct.put("products", productList);
			jsonProduct.put("orderid", orderItem.getId());
			jsonProduct.put("serviceid", departmentId);
			jsonProduct.put("addressid", orderItem.getAddressId());
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			if (user != null)
				jsonProduct.put("userid", user.getId());
			else
				jsonProduct.put("userid", 0);
			jsonProduct.put("deviceid", 0);
			jsonProduct.put("laundry", 0);
			// dcid and containerid are always -1 in this body.
			jsonProduct.put("dcid", -1);
			jsonProduct.put("containerid", -1);
			return jsonProduct;
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	/**
	 * Body for packing products at an address. The tag EPCs go under "products" and their number
	 * under "count", so count always matches the array length. Several ids are fixed at 1 and the
	 * start time is the current time.
	 */
	public static JSONObject getAddressPackageJson(PackagedProductItem item, int addressId)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("producttypeid", item.getProductTypeId());
			json.put("officeid", addressId);
			json.put("sessionoffficeid", 1);
			json.put("portid", 1);
			final UserItem user = AppApplication.getInstance().getCurrentUser();
			if (user != null)
				json.put("startedemployeeid", user.getId());
			else
				json.put("startedemployeeid", 0);
			json.put("actiontype", 0);
			json.put("priceindex", 1);
			json.put("laundryofficeid", 1);
			json.put("starttime", TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

			JSONArray jsonArray = new JSONArray();
			for (PackagedProductItem.PackagedProductDetail detail : item.getProducts())
				jsonArray.put(detail.getEpc());

			json.put("products", jsonArray);
			json.put("count", jsonArray.length());
			return json;
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	/**
	 * Returns a new list of the known action codes and their labels on each call. getAction also
	 * knows codes 91 and 104, which this list leaves out, and words codes 0 and 2 differently.
	 */
	public static List<ActionTypeItem> getActions()
	{
		List<ActionTypeItem> actionList = new ArrayList<>();
		actionList.add(new ActionTypeItem(-4, "Delivery bill cancelled"));
		actionList.add(new ActionTypeItem(-2, "Package cancelled"));
		actionList.add(new ActionTypeItem(0, "Clean packaged"));
		actionList.add(new ActionTypeItem(1, "Clean shipped"));
		actionList.add(new ActionTypeItem(2, "Clean shipped (auto)"));
		actionList.add(new ActionTypeItem(3, "Soiled picked up from customer"));
		actionList.add(new ActionTypeItem(4, "Clean accepted by customer"));
		actionList.add(new ActionTypeItem(5, "Textile is identified on security gate"));
		actionList.add(new ActionTypeItem(6, "Manual count"));
		actionList.add(new ActionTypeItem(7, "Soiled accepted by laundry"));
		actionList.add(new ActionTypeItem(8, "Quality Control (Tag)"));
		actionList.add(new ActionTypeItem(9, "Quality Control (Barcode)"));
		actionList.add(new ActionTypeItem(10, "Clean Packaged (auto)"));
		actionList.add(new ActionTypeItem(11, "Clean Shipped (unattended)"));
		actionList.add(new ActionTypeItem(12, "Activation Scan (Laundry)"));
		actionList.add(new ActionTypeItem(13, "Activation Scan (Customer)"));
		actionList.add(new ActionTypeItem(14, "Quality Control"));
		actionList.add(new ActionTypeItem(15, "Returned by employee"));
		actionList.add(new ActionTypeItem(16, "Received by employee"));
		actionList.add(new ActionTypeItem(17, "Filled by employee"));
		actionList.add(new ActionTypeItem(20, "Soiled accepted by laundry"));
		actionList.add(new ActionTypeItem(21, "Soiled Accepted (Merged)"));
		actionList.add(new ActionTypeItem(22, "Clean Shipped (Merged)"));

		actionList.add(new ActionTypeItem(40, "Garment entered the front storage"));
		actionList.add(new ActionTypeItem(41, "Garment entered the gowning room"));
		actionList.add(new ActionTypeItem(44, "Garment entered the clean room"));
		actionList.add(new ActionTypeItem(45, "Garment left the clean room"));
		actionList.add(new ActionTypeItem(46, "Garment at soil bin"));

		actionList.add(new ActionTypeItem(90, "Marked as rewash"));
		actionList.add(new ActionTypeItem(99, "Clean accepted by customer"));

		actionList.add(new ActionTypeItem(100, "Discarded"));
		actionList.add(new ActionTypeItem(101, "Undiscarded"));

		actionList.add(new ActionTypeItem(102, "Retired"));
		actionList.add(new ActionTypeItem(103, "Unretired"));
		return actionList;
	}

	/**
	 * Turns one action code into its display text; any code not listed, for example 18, gets the
	 * generic fallback text.
	 */
	public static String getAction(int type)
	{
		switch (type)
		{
			case 0:
				return "Clean packaged (Auto)";
			case 1:
				return "Clean shipped";
			case 2:
				return "Clean shipped (Manual)";
			case 3:
				return "Soiled picked up from customer";
			case 4:
				return "Clean accepted by customer";
			case 5:
				return "Textile is identified on security gate";
			case 6:
				return "Manual count";
			case 7:
				return "Soiled accepted by laundry";
			case 8:
				return "Quality Control (Tag)";
			case 9:
				return "Quality Control (Barcode)";
			case 10:
				return "Clean Packaged (auto)";
			case 11:
				return "Clean Shipped (unattended)";
			case 12:
				return "Activation Scan (Laundry)";
			case 13:
				return "Activation Scan (Customer)";
			case 14:
				return "Quality Control";
			case 15:
				return "Returned by employee";
			case 16:
				return "Received by employee";
			case 17:
				return "Filled by employee";
			case 20:
				return "Soiled accepted by laundry";
			case 21:
				return "Soiled Accepted (Merged)";
			case 22:
				return "Clean Shipped (Merged)";
			case 104:
				return "New Stock";

			case 40:
				return "Garment entered the front storage";
			case 41:
				return "Garment entered the gowning room";
			case 44:
				return "Garment entered the clean room";
			case 45:
				return "Garment left the clean room";
			case 46:
				return "Garment at soil bin";

			case -4:
				return "Delivery bill cancelled";
			case -2:
				return "Package cancelled";

			case 90:
				return "Marked as rewash";
			case 91:
				return "Marked as repair";
			case 99:
				return "Clean accepted by customer";

			case 100:
				return "Discarded";
			case 101:
				return "Undiscarded";

			case 102:
				return "Retired";
			case 103:
				return "Unretired";
			default:
				return "Unknown textile movement";
		}
	}

	/**
	 * Replaces the offline data with the sync response, step by step, and returns true only when
	 * every step succeeds. A step that fails ends the method with false, and steps already done
	 * stay in place. The context is also used as the progress listener when it implements
	 * SynchronizationListener; the database comes from init.
	 */
	public static boolean insertOfflineData(Context context, JSONObject result)
	{

		// The start and end times are logged at error level, so the duration of each sync shows in
		// the log.
		Log.e("StartTime", TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
		SynchronizationListener synchronizationListener = null;
		// Progress is optional: if the context is not a listener, the status calls are skipped and
		// the steps still run.
		if (context instanceof SynchronizationListener)
			synchronizationListener = (SynchronizationListener) context;

		try
		{
			if (synchronizationListener != null)
				synchronizationListener.syncStatusChanged(Constants.SyncEnum.CUSTOMER_GETTING, "% 37");
			// The argument is a JSONObject, so this resolves to the private getAddresses that
			// reads the "addresses" key, not the public one taking a JSONArray.
			List<Customer> customers = getCustomers(result);
			List<Address> addressList = getAddresses(result);

			if (synchronizationListener != null)
				synchronizationListener.syncStatusChanged(Constants.SyncEnum.CUSTOMER_SAVING, "% 50");
			// If either list is missing, an empty list is stored, so the addresses table ends up
			// empty rather than unchanged.
			List<AddressItem> addresses = createAddresses(customers, addressList);

			boolean addressSuccess;
			// True here means failure: the delete failed, or the insert failed after it. The
			// insert is skipped when the delete fails, because the || stops early.
			addressSuccess = !databaseHelper.DeleteAddresses() || !databaseHelper.InsertAddresses(addresses);
			if (addressSuccess)
				return false;

			if (synchronizationListener != null)
				synchronizationListener.syncStatusChanged(Constants.SyncEnum.SESSION_SAVING, "% 62");

			// Packaged products are cleared only when no sessions are waiting to be sent, so
			// pending sessions keep the packages they refer to.
			if (databaseHelper.GetUnsentSessions().isEmpty())
				databaseHelper.DeleteAllPackageProduct();

			boolean sessionSuccess;
			// Same failure pattern as the addresses: a failed delete skips the insert and the
			// method returns false.
			sessionSuccess = !databaseHelper.DeleteOfflineSession() || !databaseHelper.InsertOfflineSessions(result);
			if (sessionSuccess)
				return false;

			if (synchronizationListener != null)
				synchronizationListener.syncStatusChanged(Constants.SyncEnum.PRODUCT_TYPE_SAVING, "% 75");
			// The delete result is ignored here; only the insert decides whether the sync
			// continues.
			databaseHelper.DeleteProductTypes();
			boolean productTypeSuccess = databaseHelper.InsertOfflineProductTypes(result);

			if (!productTypeSuccess)
				return false;

			if (synchronizationListener != null)
				synchronizationListener.syncStatusChanged(Constants.SyncEnum.PRODUCT_SAVING, "% 87");

			// Old stock info is cleared only when the response has a non-empty "stock_info" array,
			// so a response without stock keeps the stored stock.
			if (!result.isNull("stock_info") && result.has("stock_info"))
			{
				JSONArray resultsStockInfo = result.optJSONArray("stock_info");
				if (resultsStockInfo != null && resultsStockInfo.length() > 0)
					databaseHelper.DeleteStockInfo();
			}
			boolean isStockSuccess = databaseHelper.InsertOfflineStockInfo(result);

			// Products are deleted and reinserted only after stock info was stored, and each step
			// runs only when the one before succeeded; the last result becomes the return value.
			if (isStockSuccess)
				isStockSuccess = databaseHelper.DeleteOfflineProducts(result);

			if (isStockSuccess)
				isStockSuccess = databaseHelper.InsertOfflineProducts(result);
			Log.e("EndTime", TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
			return isStockSuccess;
		}
		catch (Exception e)
		{
			// Any exception, including one from the listener or the database, makes the whole sync
			// report failure.
			return false;
		}
	}

	/**
	 * Unwraps string-encoded arrays and then lets Gson map the array onto RouteItem objects. The
	 * input itself is not changed, since unwrapArrays builds new containers.
	 */
	public static List<RouteItem> getRoutes(JSONArray results)
	{
		String s = results.toString();
		// Undoes arrays that arrive as JSON strings so Gson can read them as lists. For example,
		// "addresses":"[{\"id\":1}]" becomes "addresses":[{"id":1}]. Only string values that parse
		// whole as a JSON array are replaced. Other strings are kept as they are.
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, new TypeToken<ArrayList<RouteItem>>() {}.getType());
	}

	/**
	 * Same approach as getRoutes for a single route object.
	 */
	public static RouteItem getRoute(JSONObject results)
	{
		String s = results.toString();
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, RouteItem.class);
	}

	/**
	 * Behaves exactly like getRoutes.
	 */
	public static List<RouteItem> getRoute(JSONArray results)
	{
		String s = results.toString();
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, new TypeToken<ArrayList<RouteItem>>() {}.getType());
	}

	/**
	 * Same approach for container results.
	 */
	public static List<ContainerItemResult> getContainer(JSONArray results)
	{
		String s = results.toString();
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, new TypeToken<ArrayList<ContainerItemResult>>() {}.getType());
	}

	/**
	 * Same approach for a single route address.
	 */
	public static RouteAddressItem getRouteAddress(JSONObject results)
	{
		String s = results.toString();
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, RouteAddressItem.class);
	}

	public static List<RouteAddressItem> getRouteAddress(JSONArray results)
	{
		String s = results.toString();
		s = unwrapArrays(results).toString();
		return gson.fromJson(s, new TypeToken<ArrayList<RouteAddressItem>>() {}.getType());
	}

	/**
	 * Walks any JSON value recursively. Objects and arrays are rebuilt as new containers with each
	 * child unwrapped, and strings that start with "[" and end with "]" and parse as an array are
	 * replaced by that array, itself unwrapped in turn. Everything else is returned unchanged.
	 */
	private static Object unwrapArrays(Object value)
	{
		if (value instanceof String)
		{
			String text = (String) value;
			// Only array-shaped strings are tried; a string holding an object, "{...}", stays a
			// string.
			if (text.startsWith("[") && text.endsWith("]"))
			{
				try
				{
					// The parsed array goes through unwrapArrays again, so strings nested inside
					// it are unwrapped as well.
					return unwrapArrays(new JSONArray(text));
				}
				catch (JSONException ignored) {}
			}
			// Reached for ordinary strings and for bracketed strings that fail to parse, which
			// keep their original text.
			return value;
		}
		if (value instanceof JSONArray)
		{
			JSONArray array = (JSONArray) value;
			JSONArray copy = new JSONArray();
			for (int i = 0; i < array.length(); i++)
				copy.put(unwrapArrays(array.opt(i)));
			return copy;
		}
		if (value instanceof JSONObject)
		{
			JSONObject object = (JSONObject) value;
			JSONObject copy = new JSONObject();
			Iterator<String> keys = object.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				try
				{
					copy.put(key, unwrapArrays(object.opt(key)));
				}
				catch (JSONException ignored) {}
			}
			return copy;
		}
		// Numbers, booleans and JSONObject.NULL pass through as they are.
		return value;
	}

	/**
	 * Returns null when "customers" is missing or null or is not an array; createAddresses treats
	 * null as no data.
	 */
	private static List<Customer> getCustomers(JSONObject jsonObject)
	{
		try
		{
			JSONArray results = null;
			if (!jsonObject.isNull("customers"))
				results = jsonObject.getJSONArray("customers");
			if (results != null)
				return gson.fromJson(results.toString(), new TypeToken<ArrayList<Customer>>() {}.getType());
		}
		catch (JSONException ignored)
		{}
		return null;
	}

	/**
	 * Same as getCustomers for the "addresses" key.
	 */
	private static List<Address> getAddresses(JSONObject jsonObject)
	{
		try
		{
			JSONArray results = null;
			if (!jsonObject.isNull("addresses"))
				results = jsonObject.getJSONArray("addresses");
			if (results != null)
				return gson.fromJson(results.toString(), new TypeToken<ArrayList<Address>>() {}.getType());
		}
		catch (JSONException ignored)
		{
		}
		return null;
	}

	/**
	 * Joins addresses to customers by customer id to fill in customer names. If either list is
	 * null the result is empty.
	 */
	private static List<AddressItem> createAddresses(List<Customer> customers, List<Address> addresses)
	{
		List<AddressItem> addressItems = new ArrayList<>();
		if (customers != null && addresses != null)
		{
			for (Address address : addresses)
			{
				AddressItem addressItem = new AddressItem();
				addressItem.setId(address.id);
				addressItem.setName(address.name);
				addressItem.setBarcode(address.qrcode);
				addressItem.setCustomerId(address.cid);
				// A throwaway Customer with only the id set serves as the search key;
				// Customer.equals compares ids only.
				Customer customer = new Customer();
				customer.id = address.cid;
				// contains and indexOf each scan the whole list, so the join costs addresses times
				// customers. An address whose customer id has no match keeps no customer name; for
				// example cid 5 with customers 3 and 4 leaves the name unset.
				if (customers.contains(customer))
					addressItem.setCustomerName(customers.get(customers.indexOf(customer)).name);
				addressItems.add(addressItem);
			}
		}
		return addressItems;
	}

	/**
	 * Builds the full route-state upload for one driver, with "success" always true. The lists are
	 * iterated directly, so routes, interrupteds and containerItemResult must not be null. A
	 * JSONException here is logged and the object is returned as filled so far.
	 */
	public static JSONObject getAllRouteData(int driverId,
											 List<RouteItem> routes,
											 List<InterruptedItem> interrupteds,
											 JSONArray logs,
											 List<ContainerItemResult> containerItemResult)
	{
		JSONObject mainObject = new JSONObject();
		try
		{
			mainObject.put("success", true);
			mainObject.put("id", driverId);

			// Each helper catches its own JSONException and returns the entries built before it,
			// so one bad value can shorten that array without stopping the others.
			mainObject.put("allroutes", getRouteArray(routes));
			mainObject.put("allcontainers", getContainerArray(containerItemResult));
			mainObject.put("alllogs", logs);
			mainObject.put("allinterrupts", getInterruptedArray(interrupteds));
		}
		catch (JSONException e)
		{
			LogHelper.writeLogData(e);
		}
		return mainObject;
	}

	/**
	 * Writes routes with their nested addresses. mapJsonToRouteItem reads these same keys back,
	 * but it also reads officename, ishome, customername, customerid, barcode, lat, lng and extid,
	 * which are not written here, so those come back as defaults after a round trip.
	 */
	private static JSONArray getRouteArray(List<RouteItem> routeList)
	{
		JSONArray array = new JSONArray();
		try
		{
			for (RouteItem item : routeList)
			{
				JSONObject mainRoute = new JSONObject();

				mainRoute.put("id", item.getId());
				mainRoute.put("routename", item.getName());
				mainRoute.put("date", item.getDate());
				mainRoute.put("dayofweek", item.getDayOfWeek());
				mainRoute.put("routetime", item.getTime());
				mainRoute.put("duration", item.getDuration());
				mainRoute.put("truckname", item.getTruckName());
				mainRoute.put("licenseplate", item.getTruckLicensePlate());
				mainRoute.put("capacity", item.getTruckCapacity());
				mainRoute.put("loadingcapacity", item.getTruckLoadingCapacity());
				mainRoute.put("drivername", item.getDriverName());
				mainRoute.put("copilotname", item.getCopilotName());
				mainRoute.put("drivercolor", item.getDriverColor());
				mainRoute.put("started", item.isStarted());
				mainRoute.put("enterkm", item.isEnteredKM());
				mainRoute.put("scannedcontainer", item.isScannedContainer());
				mainRoute.put("incustomer", item.isInCustomer());
				mainRoute.put("onhold", item.isOnHold());
				mainRoute.put("homecoming", item.isHomecoming());
				mainRoute.put("interrupt", item.isInterrupt());
				mainRoute.put("finished", item.isFinished());
				mainRoute.put("startkm", item.getStartKm());
				mainRoute.put("finishkm", item.getFinishKm());
				mainRoute.put("occupancyrate", item.getOccupancyRate());
				mainRoute.put("containersize", item.getContainerSize());
				mainRoute.put("nextday", item.isNextDay());
				mainRoute.put("routeinfo", item.getRouteInfo());


				JSONArray jsonArrayAddress = new JSONArray();
				// The address's own id is written as "officeid", and mapJsonToRouteItem reads it
				// back into setId.
				for (RouteAddressItem routeAddressItem : item.getAddresses())
				{
					JSONObject mainAddress = new JSONObject();

					mainAddress.put("routeid", routeAddressItem.getRouteId());
					mainAddress.put("officeid", routeAddressItem.getId());
					mainAddress.put("index", routeAddressItem.getIndex());
					mainAddress.put("started", routeAddressItem.isStarted());
					mainAddress.put("cleancount", routeAddressItem.isCleanCount());
					mainAddress.put("soiledcount", routeAddressItem.isSoiledCount());
					mainAddress.put("finished", routeAddressItem.isFinished());
					mainAddress.put("containerperdelivery", routeAddressItem.getContainerPerDelivery());
					mainAddress.put("deliveryperiodtype", routeAddressItem.getPeriodType());
					mainAddress.put("deliveryperiodstarttime", routeAddressItem.getDeliveryPeriodStartTime());
					mainAddress.put("deliveryperiodendtime", routeAddressItem.getDeliveryPeriodEndTime());
					mainAddress.put("expectedhours", routeAddressItem.isExpectedHours());
					mainAddress.put("officenote", routeAddressItem.getOfficeNote());
					mainAddress.put("officereturn", routeAddressItem.isOfficeReturn());
					mainAddress.put("officedrop", routeAddressItem.isOfficeDrop());
					mainAddress.put("address", routeAddressItem.getAddressText());
					mainAddress.put("deliverycomment", routeAddressItem.getDeliveryComment());
					mainAddress.put("image", routeAddressItem.getImage());
					mainAddress.put("routedetailid", routeAddressItem.getRouteDetailId());
					mainAddress.put("mission", routeAddressItem.getMission());
					mainAddress.put("in", routeAddressItem.getTakenContainerCount());
					mainAddress.put("out", routeAddressItem.getLeftContainerCount());
					mainAddress.put("cancelled", routeAddressItem.isCancelled());

					jsonArrayAddress.put(mainAddress);
				}
				mainRoute.put("addresses", jsonArrayAddress);

				array.put(mainRoute);
			}
		}
		catch (JSONException e)
		{
			LogHelper.writeLogData(e);
		}
		return array;
	}

	/**
	 * Writes one object per interruption. The item's id is sent as "routeid", and the photo list
	 * becomes the "image" array.
	 */
	private static JSONArray getInterruptedArray(List<InterruptedItem> interrupteds)
	{
		JSONArray array = new JSONArray();
		try
		{
			for (InterruptedItem item : interrupteds)
			{
				JSONObject interrupt = new JSONObject();

				interrupt.put("routeid", item.getId());
				interrupt.put("officeid", item.getOfficeId());
				interrupt.put("description", item.getDescription());
				interrupt.put("title", item.getTitle());
				interrupt.put("type", item.getType());
				interrupt.put("lat", item.getLatitude());
				interrupt.put("lng", item.getLongitude());
				interrupt.put("videoUri", item.getVideoUri());
				interrupt.put("uniqueVideoPath", item.getUniqueVideoPath());

				JSONArray jsonArrayImages = new JSONArray();
				// getPhoto must not be null, since the loop iterates it directly.
				for (String imageItem : item.getPhoto())
				{
					jsonArrayImages.put(imageItem);
				}
				interrupt.put("image", jsonArrayImages);

				interrupt.put("time", item.getTime());

				array.put(interrupt);
			}
		}
		catch (JSONException e)
		{
			LogHelper.writeLogData(e);
		}
		return array;
	}

	/**
	 * Writes each container result as its route id plus the scanned containers, with barcode and
	 * time only, under "tagids".
	 */
	private static JSONArray getContainerArray(List<ContainerItemResult> containerList)
	{
		JSONArray array = new JSONArray();
		try
		{
			for (ContainerItemResult item : containerList)
			{
				JSONObject mainContainer = new JSONObject();
				mainContainer.put("routeid", item.getRouteId());
				JSONArray jsonArrayContainer = new JSONArray();
				for (ContainerDetail containerDetail : item.getContainers())
				{
					JSONObject detail = new JSONObject();
					detail.put("barcode", containerDetail.getBarcode());
					detail.put("time", containerDetail.getTime());
					jsonArrayContainer.put(detail);
				}
				mainContainer.put("tagids", jsonArrayContainer);
				array.put(mainContainer);
			}
		}
		catch (JSONException e)
		{
			LogHelper.writeLogData(e);
		}
		return array;
	}

	/**
	 * Maps stored container results key by key with getJsonValue defaults: -1 for ids, "" for
	 * text, false for flags. An exception stops the loop, and the results mapped before it are
	 * returned after the error is logged.
	 */
	public static List<ContainerItemResult> mapJsonToContainerItemResult(JSONArray resultOffline)
	{
		List<ContainerItemResult> containerList = new ArrayList<>();
		try {
			for (int i = 0; i < resultOffline.length(); i++) {
				JSONObject jsonObject = resultOffline.getJSONObject(i);
				ContainerItemResult containerItemResult = new ContainerItemResult();

				containerItemResult.setDeliveryBillId(getJsonValue(jsonObject, "deliverybillid", Integer.class, -1));
				containerItemResult.setDeliveryBillDate(getJsonValue(jsonObject, "deliverybilldate", String.class, ""));
				containerItemResult.setOfficeId(getJsonValue(jsonObject, "officeid", Integer.class, -1));
				containerItemResult.setOfficeName(getJsonValue(jsonObject, "officename", String.class, ""));
				containerItemResult.setCustomerId(getJsonValue(jsonObject, "customerid", Integer.class, -1));
				containerItemResult.setCustomerName(getJsonValue(jsonObject, "customername", String.class, ""));
				containerItemResult.setRouteId(getJsonValue(jsonObject, "routeid", Integer.class, -1));

				List<ContainerDetail> containerList2 = new ArrayList<>();
				// Without a "containers" key the result's container list is never set and keeps
				// whatever default the class has.
				if (jsonObject.has("containers")) {
					JSONArray containersArray = jsonObject.getJSONArray("containers");
					for (int j = 0; j < containersArray.length(); j++) {
						JSONObject containerJsonObject = containersArray.getJSONObject(j);
						ContainerDetail containerDetail = new ContainerDetail();

						containerDetail.setBarcode(getJsonValue(containerJsonObject, "barcode", String.class, ""));
						containerDetail.setProductType(getJsonValue(containerJsonObject, "producttype", String.class, ""));
						containerDetail.setOfficeId(getJsonValue(containerJsonObject, "officeid", Integer.class, -1));
						containerDetail.setOfficeName(getJsonValue(containerJsonObject, "officename", String.class, ""));
						containerDetail.setRead(getJsonValue(containerJsonObject, "isread", Boolean.class, false));
						containerDetail.setTime(getJsonValue(containerJsonObject, "time", String.class, ""));
						containerList2.add(containerDetail);
					}
					containerItemResult.setContainers(containerList2);
				}
				containerList.add(containerItemResult);
			}
		} catch (Exception e) {
			LogHelper.writeLogData(e);
		}
		return containerList;
	}

	/**
	 * Maps stored routes and their addresses key by key with getJsonValue defaults: -1 for ids, 0
	 * for counts and coordinates, "" for text, false for flags. An exception stops the loop, and
	 * the routes mapped before it are returned after the error is logged.
	 */
	public static List<RouteItem> mapJsonToRouteItem(JSONArray resultOffline)
	{
		List<RouteItem> routeItemList = new ArrayList<>();
		try {
			for (int i = 0; i < resultOffline.length(); i++) {
				JSONObject jsonObject = resultOffline.getJSONObject(i);
				RouteItem routeItem = new RouteItem();

				routeItem.setId(getJsonValue(jsonObject, "id", Integer.class, -1));
				routeItem.setName(getJsonValue(jsonObject, "routename", String.class, ""));
				routeItem.setDate(getJsonValue(jsonObject, "date", String.class, ""));
				routeItem.setDayOfWeek(getJsonValue(jsonObject, "dayofweek", String.class, ""));
				routeItem.setTime(getJsonValue(jsonObject, "routetime", String.class, ""));
				routeItem.setDuration(getJsonValue(jsonObject, "duration", Integer.class, 0));
				routeItem.setTruckName(getJsonValue(jsonObject, "truckname", String.class, ""));
				routeItem.setTruckLicensePlate(getJsonValue(jsonObject, "licenseplate", String.class, ""));
				routeItem.setTruckCapacity(getJsonValue(jsonObject, "capacity", Integer.class, 0));
				routeItem.setTruckLoadingCapacity(getJsonValue(jsonObject, "loadingcapacity", Integer.class, 0));
				routeItem.setDriverName(getJsonValue(jsonObject, "drivername", String.class, ""));
				routeItem.setCopilotName(getJsonValue(jsonObject, "copilotname", String.class, ""));
				routeItem.setDriverColor(getJsonValue(jsonObject, "drivercolor", String.class, ""));
				routeItem.setStarted(getJsonValue(jsonObject, "started", Boolean.class, false));
				routeItem.setEnteredKM(getJsonValue(jsonObject, "enterkm", Boolean.class, false));
				routeItem.setScannedContainer(getJsonValue(jsonObject, "scannedcontainer", Boolean.class, false));
				routeItem.setInCustomer(getJsonValue(jsonObject, "incustomer", Boolean.class, false));
				routeItem.setOnHold(getJsonValue(jsonObject, "onhold", Boolean.class, false));
				routeItem.setHomecoming(getJsonValue(jsonObject, "homecoming", Boolean.class, false));
				routeItem.setInterrupt(getJsonValue(jsonObject, "interrupt", Boolean.class, false));
				routeItem.setFinished(getJsonValue(jsonObject, "finished", Boolean.class, false));
				routeItem.setStartKm(getJsonValue(jsonObject, "startkm", Integer.class, 0));
				routeItem.setFinishKm(getJsonValue(jsonObject, "finishkm", Integer.class, 0));
				routeItem.setRouteInfo(getJsonValue(jsonObject, "routeinfo", String.class, ""));
				routeItem.setOccupancyRate(getJsonValue(jsonObject, "occupancyrate", Integer.class, 0));
				routeItem.setContainerSize(getJsonValue(jsonObject, "containersize", Integer.class, 0));
				routeItem.setNextDay(getJsonValue(jsonObject, "nextday", Boolean.class, false));

				// Parse addresses
				if (jsonObject.has("addresses")) {
					// A route without an "addresses" key is added without calling setAddresses.
					JSONArray addressesArray = jsonObject.getJSONArray("addresses");
					ArrayList<RouteAddressItem> addresses = new ArrayList<>();
					for (int j = 0; j < addressesArray.length(); j++) {
						RouteAddressItem addressItem = new RouteAddressItem();
						JSONObject addressJsonObject = addressesArray.getJSONObject(j);

						addressItem.setRouteDetailId(getJsonValue(addressJsonObject, "routedetailid", Integer.class, -1));
						addressItem.setRouteId(getJsonValue(addressJsonObject, "routeid", Integer.class, -1));
						addressItem.setIndex(getJsonValue(addressJsonObject, "index", Integer.class, 0));
						addressItem.setStarted(getJsonValue(addressJsonObject, "started", Boolean.class, false));
						addressItem.setCleanCount(getJsonValue(addressJsonObject, "cleancount", Boolean.class, false));
						addressItem.setSoiledCount(getJsonValue(addressJsonObject, "soiledcount", Boolean.class, false));
						addressItem.setFinished(getJsonValue(addressJsonObject, "finished", Boolean.class, false));
						addressItem.setContainerPerDelivery(getJsonValue(addressJsonObject, "containerperdelivery", Integer.class, 0));
						addressItem.setPeriodType(getJsonValue(addressJsonObject, "deliveryperiodtype", Integer.class, 0));
						addressItem.setDeliveryPeriodStartTime(getJsonValue(addressJsonObject, "deliveryperiodstarttime", String.class, ""));
						addressItem.setDeliveryPeriodEndTime(getJsonValue(addressJsonObject, "deliveryperiodendtime", String.class, ""));
						addressItem.setExpectedHours(getJsonValue(addressJsonObject, "expectedhours", Boolean.class, false));
						addressItem.setOfficeNote(getJsonValue(addressJsonObject, "officenote", String.class, ""));
						addressItem.setOfficeReturn(getJsonValue(addressJsonObject, "officereturn", Boolean.class, false));
						addressItem.setOfficeDrop(getJsonValue(addressJsonObject, "officedrop", Boolean.class, false));
						addressItem.setAddressText(getJsonValue(addressJsonObject, "address", String.class, ""));
						addressItem.setDeliveryComment(getJsonValue(addressJsonObject, "deliverycomment", String.class, ""));
						addressItem.setImage(getJsonValue(addressJsonObject, "image", String.class, ""));
						// The address id comes from "officeid", the same key getRouteArray writes
						// it under.
						addressItem.setId(getJsonValue(addressJsonObject, "officeid", Integer.class, -1));
						addressItem.setName(getJsonValue(addressJsonObject, "officename", String.class, ""));
						addressItem.setHome(getJsonValue(addressJsonObject, "ishome", Boolean.class, false));
						addressItem.setCustomerName(getJsonValue(addressJsonObject, "customername", String.class, ""));
						addressItem.setCustomerId(getJsonValue(addressJsonObject, "customerid", Integer.class, -1));
						addressItem.setBarcode(getJsonValue(addressJsonObject, "barcode", String.class, ""));
						addressItem.setLatitude(getJsonValue(addressJsonObject, "lat", Double.class, 0.0));
						addressItem.setLongitude(getJsonValue(addressJsonObject, "lng", Double.class, 0.0));
						addressItem.setExtId(getJsonValue(addressJsonObject, "extid", String.class, ""));
						addressItem.setMission(getJsonValue(addressJsonObject, "mission", String.class, ""));
						addressItem.setTakenContainerCount(getJsonValue(addressJsonObject, "in", Integer.class, 0));
						addressItem.setLeftContainerCount(getJsonValue(addressJsonObject, "out", Integer.class, 0));
						addressItem.setCancelled(getJsonValue(addressJsonObject, "cancelled", Boolean.class, false));

						addresses.add(addressItem);
					}
					routeItem.setAddresses(addresses);
				}
				routeItemList.add(routeItem);
			}
		} catch (Exception e) {
			LogHelper.writeLogData(e);
		}
		return routeItemList;
	}

	/**
	 * Reads one typed value and falls back to defaultValue when the key is missing or null, when
	 * the value cannot convert, or when the type is not one of the four handled. For example,
	 * "duration":"abc" read as Integer makes getInt throw, the error is logged, and 0 is returned.
	 */
	private static <T> T getJsonValue(JSONObject jsonObject, String key, Class<T> type, T defaultValue) {
		try {
			// has() is checked before isNull(), so a missing key falls back without logging
			// anything; only conversion errors are logged.
			if (jsonObject.has(key) && !jsonObject.isNull(key)) {
				if (type == Integer.class) {
					return type.cast(jsonObject.getInt(key));
				} else if (type == String.class) {
					return type.cast(jsonObject.getString(key));
				} else if (type == Boolean.class) {
					return type.cast(jsonObject.getBoolean(key));
				} else if (type == Double.class) {
					return type.cast(jsonObject.getDouble(key));
				}
			}
		} catch (JSONException e) {
			LogHelper.writeLogData(e);
		}
		return defaultValue;
	}


	/**
	 * Gson-filled row from "customers"; equality and hashCode use the id alone, which lets
	 * createAddresses find a customer by id.
	 */
	private static class Customer
	{
		public int id;
		public String name;

		@Override public boolean equals(Object obj)
		{
			return obj instanceof Customer && ((Customer) obj).id == this.id;
		}

		@Override public int hashCode() { return this.id; }
	}

	/**
	 * Gson-filled row from "addresses". Its cid links it to a Customer, and equality and hashCode
	 * use the address id alone.
	 */
	private static class Address
	{
		public int id;
		public int cid;
		public String name;
		public String qrcode;

		@Override public boolean equals(Object obj)
		{
			return obj instanceof Address && ((Address) obj).id == this.id;
		}

		@Override public int hashCode() { return this.id; }
	}
}
