/*
 * Turns server reply text into the app's value objects. Each static method parses one JSON reply
 * with org.json, writes what it finds into the objects the caller passes in, and returns nothing.
 * Most replies share one shape: a top-level "result" (and sometimes "session") copied into the
 * CommonVO, and a "data" member holding a single record, a paged block of "total" and "rows", or a
 * bare array. Missing keys fall back to the opt defaults ("" for text, 0 for ints and longs, NaN
 * for doubles), and date text goes through the one shared formatter. Every method catches any
 * exception itself, prints it and stops, so the out objects can be left partly filled.
 */
package wh.joseph.wlbs.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import wh.joseph.wlbs.vo.AccountVO;
import wh.joseph.wlbs.vo.AddressVO;
import wh.joseph.wlbs.vo.CarrierVO;
import wh.joseph.wlbs.vo.CollectVO;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.EvaluationVO;
import wh.joseph.wlbs.vo.GoodsVO;
import wh.joseph.wlbs.vo.NewsVO;
import wh.joseph.wlbs.vo.OrderContentVO;
import wh.joseph.wlbs.vo.OrderPreVO;
import wh.joseph.wlbs.vo.OrderVO;
import wh.joseph.wlbs.vo.SideVO;
import wh.joseph.wlbs.vo.SocketVO;
import wh.joseph.wlbs.vo.VersionVO;

/**
 * Holds no state apart from the shared formatter. Each list method only appends to the list it is
 * given and never clears it, so a second call on the same list adds its entries after the first
 * call's.
 */
public class ParserJSON {

	/**
	 * 时间格式化类型
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Socket类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserSocketJson(String json, CommonVO cvo, SocketVO vo) {

		// Unlike the other methods, the socket message carries its fields at the top level with no
		// "data" wrapper, and only vo is written. A missing key leaves its default in vo: 0 for
		// the ints and longs, "" for name and msg, and NaN for latitude and longitude, since
		// optDouble returns NaN when the key is absent.
		try {
			JSONObject jsonobj = new JSONObject(json);

			if (jsonobj != null) {
				
				String msg = jsonobj.optString("msg");
				
				int result = jsonobj.optInt("result");
				int types = jsonobj.optInt("types");
				int id = jsonobj.optInt("id");
				int number = jsonobj.optInt("number");
				
				long orderId = jsonobj.optLong("orderId");
				long carrierId = jsonobj.optLong("carrierId");

				String name = jsonobj.optString("name");

				double latitude = jsonobj.optDouble("latitude");
				double longitude = jsonobj.optDouble("longitude");

				vo.setLatitude(latitude);
				vo.setLongitude(longitude);
				vo.setCarrierId(carrierId);
				vo.setName(name);
				vo.setOrderId(orderId);
				
				vo.setId(id);
				vo.setNumber(number);
				
				vo.setMsg(msg);
				vo.setResult(result);
				vo.setTypes(types);
				
				// times is set only when the key holds text other than "" and the literal "null".
				// opt returns null for an absent key and JSONObject.NULL, whose toString is
				// "null", for a JSON null, so both cases leave vo's times as it was. The text must
				// begin in the form yyyy-MM-dd HH:mm:ss or parse throws into the catch below, by
				// which point every other field of vo is already set.
				if (jsonobj.opt("times") != null
						&& !"".equals(jsonobj.opt("times").toString())
						&& !"null".equals(jsonobj.opt("times").toString())) {
					
					Date times = formatter
							.parse((jsonobj.opt("times")).toString());
					vo.setTimes(times);
				}

			}

		} catch (Exception e) {

			// The caller gets no signal of failure. It can only tell by checking vo's result or
			// the fields it needs.
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * Version类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserVersionJson(String json, CommonVO cvo,
			VersionVO vvo) {

		// result and session are read from the top level into cvo before "data" is touched, so
		// they survive when data is missing or unparsable. In that case optString gives "" for the
		// absent key and new JSONObject("") then throws.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String session = jsonObject.optString("session");
			
			cvo.setSession(session);
			cvo.setResult(result);
			
			// optString on a nested object returns that object's JSON text, which is parsed again
			// here. Many of the methods below use the same text round trip to reach a nested
			// member.
			String str = jsonObject.optString("data");
			JSONObject obj = new JSONObject(str);

			if (obj != null) {
				
				String url = obj.optString("url");
				
				int versionid = obj.optInt("versionId");
				int isForce = obj.optInt("isForce");
				
				int isUpdate = obj.optInt("isUpdate");
				
				String name = obj.optString("name");
				String version = obj.optString("version");
				
				// createTime is parsed before any vvo setter runs. Text that does not fit the
				// formatter's pattern throws here and leaves url, name, version and the flag and
				// id fields unset in vvo, while cvo already holds result and session.
				if (obj.opt("createTime") != null
						&& !"".equals((obj.opt("createTime")).toString())
						&& !"null".equals(obj.opt("createTime").toString())) {
					
					Date createtime = formatter.parse((obj.opt("createTime"))
							.toString());
					vvo.setCreatetime(createtime);
					
				}

				vvo.setIsupdate(isUpdate);
				vvo.setIsforce(isForce);
				vvo.setUrl(url);
				vvo.setVersionid(versionid);
				vvo.setName(name);
				vvo.setVersion(version);
			}
		} catch (Exception e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * Valicode类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserValicodeJson(String json, CommonVO cvo) {

		// data is fetched with getString and parsed before cvo.setResult runs. A reply whose data
		// is missing, or whose text is not a JSON object, therefore leaves even result unset in
		// cvo.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {
				
				// msg and message are separate keys of data and go to separate cvo fields. Either
				// one gives "" when absent.
				String msg = jsonobj.optString("msg");
				String message = jsonobj.optString("message");

				cvo.setMsg(msg);
				cvo.setMessage(message);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * Register类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserRegisterJson(String json, CommonVO cvo) {

		// Follows the same order as the valicode parser: result reaches cvo only after data has
		// been fetched and parsed, so any failure there leaves cvo untouched.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {
				
				String msg = jsonobj.optString("msg");
				String message = jsonobj.optString("message");
				
				// collectId is a long read from inside data. It is 0 when data has no such key.
				long collectId = jsonobj.optLong("collectId");

				cvo.setCollectId(collectId);
				cvo.setMsg(msg);
				cvo.setMessage(message);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendAccountList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserAccountListJson(String json, CommonVO cvo,
			ArrayList<AccountVO> list) {

		// result is stored before data is read, so a reply with no data still reports its result.
		// total is stored before rows is parsed, so a missing rows key leaves total set and list
		// unchanged: optString gives "", which new JSONArray rejects.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {

				int total = jsonobj.optInt("total");
				cvo.setTotal(total);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						AccountVO vo = new AccountVO();
						// Each row must be a JSON object. Any other element fails this cast with a
						// ClassCastException, which ends the loop through the outer catch, with
						// earlier rows already in list.
						JSONObject obj = (JSONObject) array.opt(i);

						int chgFlows = obj.optInt("chgFlows");
						
						String noteInfo = obj.optString("noteInfo");
						String orderCode = obj.optString("orderCode");

						// amount is NaN, not 0, when a row has no amount key.
						double amount = obj.optDouble("amount");
						
						long aid = obj.optLong("id");
						long userId = obj.optLong("userId");
						long orderId = obj.optLong("orderId");

						// A row whose createTime cannot be parsed throws here, before it is added,
						// so list keeps only the rows before it. If the failing row is the first
						// row of the first page, the empty header entry is not added either,
						// because that happens after this parse.
						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						vo.setOrderCode(orderCode);
						vo.setChgFlows(chgFlows);
						vo.setNoteInfo(noteInfo);
						vo.setAmount(amount);
						vo.setAid(aid);
						vo.setUserId(userId);
						vo.setOrderId(orderId);

						// The first row of the first page also adds an empty AccountVO in front of
						// it (the adapter's header), so 3 rows give 4 entries and row k sits at
						// index k+1; later pages add none. An empty rows array adds nothing.
						if (i == 0 && list.isEmpty())
							list.add(new AccountVO());
						list.add(vo);
					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderCancel类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderCancelJson(String json, CommonVO cvo) {

		// data is fetched and parsed before cvo.setResult, as in the valicode parser. A reply
		// without usable data leaves result unset.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {
				
				String msg = jsonobj.optString("msg");
				// message is read from data's "result" key, not from a "message" key as in the
				// valicode and register parsers. cvo therefore ends up with the top-level result
				// in its result field and data's result in its message field.
				String message = jsonobj.optString("result");

				cvo.setMsg(msg);
				cvo.setMessage(message);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendInfo类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserInfoJson(String json, CommonVO cvo) {

		// Only the count under data.number is taken. result is stored first so it survives a
		// missing data, and number keeps whatever cvo held before if data cannot be parsed.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int number = jsonobj.optInt("number");

				cvo.setNumber(number);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendLogin类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserLoginJson(String json, CommonVO cvo) {

		// result is stored only after data has been fetched and parsed. A reply with missing or
		// unparsable data leaves every field of cvo, result included, as it was.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String data = jsonObject.getString("data");
			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {
				
				// An absent userType and a sent 0 both come out as 0 here.
				int userType = jsonobj.optInt("userType");
				
				String userName = jsonobj.optString("userName");
				String userPhone = jsonobj.optString("userPhone");
				// The session kept in cvo comes from inside data, not from the top-level "session"
				// field.
				String session = jsonobj.optString("session");

				String msg = jsonobj.optString("msg");
				String message = jsonobj.optString("message");

				cvo.setMessage(message);
				cvo.setUserName(userName);
				cvo.setUserPhone(userPhone);
				cvo.setSession(session);
				cvo.setMsg(msg);
				cvo.setUserType(userType);

			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendNewsList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserNewsListJson(String json, CommonVO cvo,
			ArrayList<NewsVO> list) {

		// Follows the account-list order (result, then total, then rows) but adds no header entry.
		// Row k of this reply lands at index k plus the size the list had before the call.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");
				cvo.setTotal(total);

				// A missing rows key gives "" here, and the JSONArray constructor below throws on
				// it. That leaves result and total stored and list unchanged.
				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						NewsVO vo = new NewsVO();
						JSONObject obj = (JSONObject) array.opt(i);

						int messageId = obj.optInt("messageId");
						int goodsSourceId = obj.optInt("goodsSourceId");
						// The type comes from the "msg_type" key, not from "type".
						int type = obj.optInt("msg_type");
						
						// orderId and receiveId are read as text, so numeric ids arrive as their
						// digit strings and absent ones as "".
						String orderId = obj.optString("orderId");
						String receiveId = obj.optString("receiveId");
						String contents = obj.optString("contents");

						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						vo.setGoodsSourceId(goodsSourceId);
						vo.setMessageId(messageId);
						vo.setType(type);
						vo.setOrderId(orderId);
						vo.setReceiveId(receiveId);
						vo.setContents(contents);

						list.add(vo);
					}

				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendAddressList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserAddressListJson(String json, CommonVO cvo,
			ArrayList<AddressVO> list) {

		// Here data is itself the array of addresses, with no total or rows wrapper, so cvo's
		// total is never set. optString gives "" when data is absent and new JSONArray("") throws,
		// leaving list as it was with result already stored.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String str = jsonObject.optString("data");

			JSONArray array = new JSONArray(str);

			if (array != null) {

				for (int i = 0; i < array.length(); i++) {
					AddressVO vo = new AddressVO();
					// A non-object element fails this cast and stops the loop, keeping the
					// addresses already appended.
					JSONObject obj = (JSONObject) array.opt(i);

					long aid = obj.optLong("id");
					long userId = obj.optLong("userId");
					// The "address" text is stored in the vo's content field.
					String content = obj.optString("address");

					if (obj.opt("createTime") != null
							&& !"".equals((obj.opt("createTime")).toString())
							&& !"null".equals(obj.opt("createTime").toString())) {
						
						Date createTime = formatter.parse((obj
								.opt("createTime")).toString());

						vo.setCreateTime(createTime);
					}

					vo.setAid(aid);
					vo.setContent(content);
					vo.setUserId(userId);

					list.add(vo);
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendCollectList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserCollectListJson(String json, CommonVO cvo,
			ArrayList<CollectVO> list) {

		// Uses the same paged shape as the account list: total first, then each row becomes one
		// CollectVO appended in array order, with no header entry.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");
				cvo.setTotal(total);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						CollectVO vo = new CollectVO();
						JSONObject obj = (JSONObject) array.opt(i);

						// Ids default to 0 and strings to "" when a row lacks them. createTime is
						// the only field left unset, rather than defaulted, when it is absent or
						// null.
						long collectId = obj.optLong("collectId");
						long userId = obj.optLong("userId");
						long carrierId = obj.optLong("carrierId");
						
						String headPhoto = obj.optString("headPhoto");
						String typeName = obj.optString("typeName");
						String name = obj.optString("name");
						String carNo = obj.optString("carNo");

						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						vo.setName(name);
						vo.setCarNo(carNo);
						vo.setCollectId(collectId);
						vo.setUserId(userId);
						vo.setCarrierId(carrierId);
						vo.setHeadPhoto(headPhoto);
						vo.setTypeName(typeName);

						list.add(vo);

					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderGoodsList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserGoodsListJson(String json, CommonVO cvo,
			ArrayList<GoodsVO> list) {

		// Uses the same paged shape; each row becomes one GoodsVO. Each row has two dates,
		// departureTime then createTime, and each is parsed only when present and not null.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");
				cvo.setTotal(total);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						GoodsVO vo = new GoodsVO();
						JSONObject obj = (JSONObject) array.opt(i);

						int goodsSourceId = obj.optInt("goodsSourceId");
						int userId = obj.optInt("userId");

						
						String goodsName = obj.optString("goodsName");
						String goodsImage = obj.optString("goodsImage");
						
						// Weight and volume are NaN when absent, not 0.
						double goodsWeight = obj.optDouble("goodsWeight");
						double goodsVolume = obj.optDouble("goodsVolume");
						
						// departureDate is kept as raw text, while departureTime below is parsed
						// into a Date.
						String departureDate = obj.optString("departureDate");
						
						// A bad departureTime throws before createTime and every setter below, so
						// this row is dropped and the loop stops. Rows already added stay in list.
						if (obj.opt("departureTime") != null
								&& !"".equals((obj.opt("departureTime"))
										.toString())
								&& !"null".equals(obj.opt("departureTime")
										.toString())) {
							
							Date departureTime = formatter.parse((obj
									.opt("departureTime")).toString());

							vo.setDepartureTime(departureTime);
						}

						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						String startAddr = obj.optString("startAddr");
						String startDetailAddr = obj
								.optString("startDetailAddr");

						String endAddr = obj.optString("endAddr");
						String endDetailAddr = obj.optString("endDetailAddr");
						
						String noteInfo = obj.optString("noteInfo");
						int infoType = obj.optInt("infoType");
						int status = obj.optInt("status");

						int grabNumber = obj.optInt("grabNumber");

						vo.setGoodsSourceId(goodsSourceId);
						vo.setUserId(userId);

						vo.setGoodsName(goodsName);
						vo.setGoodsImage(goodsImage);
						vo.setGoodsWeight(goodsWeight);
						vo.setGoodsVolume(goodsVolume);
						vo.setDepartureDate(departureDate);

						vo.setStartAddr(startAddr);
						vo.setStartDetailAddr(startDetailAddr);

						vo.setEndAddr(endAddr);
						vo.setEndDetailAddr(endDetailAddr);
						
						vo.setNoteInfo(noteInfo);
						vo.setInfoType(infoType);
						vo.setStatus(status);
						
						vo.setGrabNumber(grabNumber);

						list.add(vo);
					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderGoodsContent类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserGoodsContentJson(String json, CommonVO cvo,
			GoodsVO vo, ArrayList<CarrierVO> list) {

		// data holds two members: "list", a carrier array whose elements are appended to list as
		// CarrierVO entries, and "data", the goods record written into vo. The carrier array is
		// handled first, so a failure in the goods record still leaves the carriers in list.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");
			String data = jsonObject.getString("data");
			JSONObject object = new JSONObject(data);
			
			cvo.setResult(result);

			if (object != null) {

				String str1 = object.optString("list");

				JSONArray array = null;

				// The carrier list is filled only when Utils.hasValue returns true for the raw
				// "list" text. Otherwise list is left untouched and parsing goes on to "data".
				if (Utils.hasValue(str1)) {
					array = new JSONArray(str1);
					if (array != null) {

						for (int i = 0; i < array.length(); i++) {
							CarrierVO carrierVO = new CarrierVO();
							// Each carrier element must be an object. A non-object ends parsing
							// here, before the goods record is read, with earlier carriers kept.
							JSONObject obj = (JSONObject) array.opt(i);
							long grabId = obj.optLong("grabId");
							long goodsSourceId = obj.optLong("goodsSourceId");
							long carrierId = obj.optLong("carrierId");
							// aPrice is NaN when an element has no aPrice key.
							double aPrice = obj.optDouble("aPrice");
							
							String name = obj.optString("name");
							String headPhoto = obj.optString("headPhoto");
							String typeName = obj.optString("typeName");

							carrierVO.setGrabId(grabId);
							carrierVO.setGoodsSourceId(goodsSourceId);
							carrierVO.setCarrierId(carrierId);
							carrierVO.setaPrice(aPrice);
							carrierVO.setName(name);
							carrierVO.setHeadPhoto(headPhoto);
							carrierVO.setTypeName(typeName);

							list.add(carrierVO);
						}
					}
				}

				// The goods record is taken as text and guarded by the same Utils.hasValue test.
				// When that test does not pass, vo keeps all of its earlier values.
				String str = object.optString("data");
				JSONObject obj = null;

				if (Utils.hasValue(str)) {

					obj = new JSONObject(str);

					if (obj != null) {

						int goodsSourceId = obj.optInt("goodsSourceId");
						int userId = obj.optInt("userId");
						// Unlike the goods list rows, this record also carries orderId, read as an
						// int.
						int orderId = obj.optInt("orderId");

						
						String goodsName = obj.optString("goodsName");
						String goodsImage = obj.optString("goodsImage");
						
						double goodsWeight = obj.optDouble("goodsWeight");
						double goodsVolume = obj.optDouble("goodsVolume");
						
						String departureDate = obj.optString("departureDate");
						
						// As in the goods list, a bad departureTime throws before createTime and
						// all vo setters, leaving vo unchanged. The carriers already added stay in
						// list.
						if (obj.opt("departureTime") != null
								&& !"".equals((obj.opt("departureTime"))
										.toString())
								&& !"null".equals(obj.opt("departureTime")
										.toString())) {
							
							Date departureTime = formatter.parse((obj
									.opt("departureTime")).toString());

							vo.setDepartureTime(departureTime);
							
						}

						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						String startAddr = obj.optString("startAddr");
						String startDetailAddr = obj
								.optString("startDetailAddr");

						String endAddr = obj.optString("endAddr");
						String endDetailAddr = obj.optString("endDetailAddr");
						
						String noteInfo = obj.optString("noteInfo");
						
						int infoType = obj.optInt("infoType");
						int status = obj.optInt("status");
						int grabNumber = obj.optInt("grabNumber");
						
						vo.setGoodsSourceId(goodsSourceId);
						vo.setUserId(userId);
						vo.setOrderId(orderId);

						vo.setGoodsName(goodsName);
						vo.setGoodsImage(goodsImage);
						vo.setGoodsWeight(goodsWeight);
						vo.setGoodsVolume(goodsVolume);
						vo.setDepartureDate(departureDate);

						vo.setStartAddr(startAddr);
						vo.setStartDetailAddr(startDetailAddr);

						vo.setEndAddr(endAddr);
						vo.setEndDetailAddr(endDetailAddr);
						
						vo.setNoteInfo(noteInfo);
						vo.setInfoType(infoType);
						vo.setStatus(status);
						
						vo.setGrabNumber(grabNumber);
					}
				}

			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendBusList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserSideListJson(String json, CommonVO cvo,
			ArrayList<SideVO> list) {

		// Each row becomes one SideVO with coordinates, person, vehicle and status fields. Rows
		// are appended in array order with no header entry, after result and total are stored.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");
				cvo.setTotal(total);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						SideVO vo = new SideVO();
						JSONObject obj = (JSONObject) array.opt(i);

						long carrierId = obj.optLong("carrierId");

						double latitude = obj.optDouble("latitude");
						double longitude = obj.optDouble("longitude");

						// createTime and actionTime are each parsed only when present and not
						// null. A bad value in either throws before this row is added and stops
						// the loop.
						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						int online = obj.optInt("online");
						
						String userName = obj.optString("userName");
						String userPhone = obj.optString("userPhone");
						String headPhoto = obj.optString("headPhoto");
						
						String name = obj.optString("name");
						String idcard = obj.optString("idcard");

						int gender = obj.optInt("gender");
						
						String idcardFrontimg = obj.optString("idcardFrontimg");
						String idcardBackimg = obj.optString("idcardBackimg");

						int pilotType = obj.optInt("pilotType");
						
						String driverLicense = obj.optString("driverLicense");
						String frontImg = obj.optString("frontImg");
						String backImg = obj.optString("backImg");

						String saleMsg = obj.optString("saleMsg");

						double carLen = obj.optDouble("carLen");
						
						String carType = obj.optString("carType");
						String carNo = obj.optString("carNo");
						
						int isInvoice = obj.optInt("isInvoice");
						int pilotStatus = obj.optInt("pilotStatus");
						int carStatus = obj.optInt("carStatus");
						int idcardStatus = obj.optInt("idcardStatus");

						if (obj.opt("actionTime") != null
								&& !"".equals((obj.opt("actionTime"))
										.toString())
								&& !"null".equals(obj.opt("actionTime")
										.toString())) {
							
							Date actionTime = formatter.parse((obj
									.opt("actionTime")).toString());

							vo.setActionTime(actionTime);
						}

						double distance = obj.optDouble("distance");

						String carImg = obj.optString("carImg");

						int isWaybill = obj.optInt("isWaybill");
						int isStevedore = obj.optInt("isStevedore");
						
						JSONArray jsonarray;

						// business is copied only when optJSONArray finds an actual array. If the
						// key holds a string or an object, optJSONArray returns null and the vo's
						// business is left unset. Each element becomes text through toString, so
						// numbers become their digits, nested objects their JSON text, and a JSON
						// null element "null".
						if (obj.opt("business") != null
								&& !"".equals(obj.opt("business").toString())
								&& !"null".equals(obj.opt("business")
										.toString())) {
							
							jsonarray = obj.optJSONArray("business");

							if (jsonarray != null) {

								ArrayList<String> business = new ArrayList<String>();

								for (int j = 0; j < jsonarray.length(); j++) {
									String str1 = jsonarray.opt(j).toString();
									business.add(str1);
								}

								vo.setBusiness(business);

							}

						}
						
						// address follows the same rule as business. jsonarray is reused, but it
						// is reassigned right before each use, so a value left over from business
						// is never read.
						if (obj.opt("address") != null
								&& !"".equals(obj.opt("address").toString())
								&& !"null".equals(obj.opt("address")
										.toString())) {
							
							jsonarray = obj.optJSONArray("address");

							if (jsonarray != null) {

								ArrayList<String> address = new ArrayList<String>();

								for (int j = 0; j < jsonarray.length(); j++) {
									String str1 = jsonarray.opt(j).toString();
									address.add(str1);
								}

								vo.setAddress(address);

							}

						}

						// The plain fields are set only after both dates and both arrays are
						// handled. Any exception above leaves this row out of list entirely.
						vo.setCarrierId(carrierId);

						vo.setLatitude(latitude);
						vo.setLongitude(longitude);

						vo.setOnline(online);

						vo.setUserName(userName);
						vo.setUserPhone(userPhone);
						vo.setHeadPhoto(headPhoto);

						vo.setName(name);
						vo.setIdcard(idcard);
						vo.setGender(gender);

						vo.setIdcardFrontimg(idcardFrontimg);
						vo.setIdcardBackimg(idcardBackimg);
						
						vo.setPilotType(pilotType);
						vo.setDriverLicense(driverLicense);

						vo.setFrontImg(frontImg);
						vo.setBackImg(backImg);

						vo.setCarLen(carLen);
						vo.setCarType(carType);
						vo.setCarNo(carNo);

						vo.setIsInvoice(isInvoice);
						vo.setPilotStatus(pilotStatus);
						vo.setCarStatus(carStatus);
						vo.setIdcardStatus(idcardStatus);

						vo.setDistance(distance);
						vo.setCarImg(carImg);

						vo.setIsWaybill(isWaybill);
						vo.setIsStevedore(isStevedore);

						vo.setSaleMsg(saleMsg);

						list.add(vo);
					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendBusContent类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserBusContentJson(String json, CommonVO cvo,
			CarrierVO vo) {

		// Fills one CarrierVO from data. result is stored first, so it survives a missing data key
		// while vo stays as it was.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject obj = new JSONObject(data);

			if (obj != null) {
				
				String userName = obj.optString("userName");
				String userPhone = obj.optString("userPhone");
				String headPhoto = obj.optString("headPhoto");
				
				String name = obj.optString("name");
				String idcard = obj.optString("idcard");

				int gender = obj.optInt("gender");
				
				String idcardFrontimg = obj.optString("idcardFrontimg");
				String idcardBackimg = obj.optString("idcardBackimg");
				
				int pilotType = obj.optInt("pilotType");
				String driverLicense = obj.optString("driverLicense");
				
				String frontImg = obj.optString("frontImg");
				String backImg = obj.optString("backImg");

				double carLen = obj.optDouble("carLen");
				
				String carType = obj.optString("carType");
				String carNo = obj.optString("carNo");

				int isInvoice = obj.optInt("isInvoice");
				int pilotStatus = obj.optInt("pilotStatus");
				int carStatus = obj.optInt("carStatus");
				int idcardStatus = obj.optInt("idcardStatus");

				// isCollect is read only by this detail reply, not by the side list rows.
				int isCollect = obj.optInt("isCollect");

				// A bad actionTime throws before any other vo setter runs, so vo keeps none of
				// this reply's fields.
				if (obj.opt("actionTime") != null
						&& !"".equals((obj.opt("actionTime"))
								.toString())
						&& !"null".equals(obj.opt("actionTime")
								.toString())) {
					
					Date actionTime = formatter.parse((obj
							.opt("actionTime")).toString());

					vo.setActionTime(actionTime);
				}

				double distance = obj.optDouble("distance");

				double evalScore = obj.optDouble("evalScore");
				
				String saleMsg = obj.optString("saleMsg");

				int isWaybill = obj.optInt("isWaybill");
				int isStevedore = obj.optInt("isStevedore");
				
				String workDay = obj.optString("workDay");

				// Work hours are read with optInt, so a fractional number is cut to its integer
				// part and an absent key gives 0.
				int workStartTime = obj.optInt("workStartTime");
				int workEndTime = obj.optInt("workEndTime");
				
				// The four fare values are NaN when their keys are absent.
				double startMoney = obj.optDouble("startMoney");
				double startKm = obj.optDouble("startKm");
				
				double startOverMoney = obj.optDouble("startOverMoney");
				double startOverKm = obj.optDouble("startOverKm");

				JSONArray jsonarray;

				if (obj.opt("business") != null
						&& !"".equals(obj.opt("business").toString())
						&& !"null".equals(obj.opt("business").toString())) {
					
					// As in the side list, a non-array value under business gives null here and
					// leaves the vo's business unset.
					jsonarray = obj.optJSONArray("business");

					if (jsonarray != null) {

						ArrayList<String> business = new ArrayList<String>();

						for (int j = 0; j < jsonarray.length(); j++) {
							String str1 = jsonarray.opt(j).toString();
							business.add(str1);
						}

						vo.setBusiness(business);

					}

				}
				
				if (obj.opt("address") != null
						&& !"".equals(obj.opt("address").toString())
						&& !"null".equals(obj.opt("address").toString())) {
					
					jsonarray = obj.optJSONArray("address");

					if (jsonarray != null) {

						ArrayList<String> address = new ArrayList<String>();

						for (int j = 0; j < jsonarray.length(); j++) {
							String str1 = jsonarray.opt(j).toString();
							address.add(str1);
						}

						vo.setAddress(address);

					}

				}
				
				// carImgs follows the same copy rule as business and address. It is the one array
				// this detail reply reads that the side list does not.
				if (obj.opt("carImgs") != null
						&& !"".equals(obj.opt("carImgs").toString())
						&& !"null".equals(obj.opt("carImgs").toString())) {
					
					jsonarray = obj.optJSONArray("carImgs");

					if (jsonarray != null) {

						ArrayList<String> carImgs = new ArrayList<String>();

						for (int j = 0; j < jsonarray.length(); j++) {
							String str1 = jsonarray.opt(j).toString();
							carImgs.add(str1);
						}

						vo.setCarImgs(carImgs);

					}
				}

				vo.setWorkDay(workDay);

				vo.setWorkStartTime(workStartTime);
				vo.setWorkEndTime(workEndTime);

				vo.setStartMoney(startMoney);
				vo.setStartKm(startKm);

				vo.setStartOverMoney(startOverMoney);
				vo.setStartOverKm(startOverKm);

				vo.setEvalScore(evalScore);

				vo.setSaleMsg(saleMsg);

				vo.setUserName(userName);
				vo.setUserPhone(userPhone);
				vo.setHeadPhoto(headPhoto);

				vo.setName(name);
				vo.setIdcard(idcard);
				vo.setGender(gender);

				vo.setIdcardFrontimg(idcardFrontimg);
				vo.setIdcardBackimg(idcardBackimg);
				
				vo.setPilotType(pilotType);
				vo.setDriverLicense(driverLicense);

				vo.setFrontImg(frontImg);
				vo.setBackImg(backImg);

				vo.setCarLen(carLen);
				vo.setCarType(carType);
				vo.setCarNo(carNo);

				vo.setIsInvoice(isInvoice);
				vo.setPilotStatus(pilotStatus);
				vo.setCarStatus(carStatus);
				vo.setIdcardStatus(idcardStatus);

				vo.setDistance(distance);

				vo.setIsWaybill(isWaybill);
				vo.setIsStevedore(isStevedore);

				vo.setIsCollect(isCollect);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendEvaluationList类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserEvaluationJson(String json, CommonVO cvo,
			ArrayList<EvaluationVO> list) {

		// Besides total, data carries an overall evalScore. It is stored in cvo before rows is
		// parsed, so it is kept even if rows cannot be read, and it is NaN when absent.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");
				
				double evalscore = jsonobj.optDouble("evalScore");

				cvo.setTotal(total);
				cvo.setEvalscore(evalscore);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						EvaluationVO vo = new EvaluationVO();
						JSONObject obj = (JSONObject) array.opt(i);

						// The ids go to lowercase-named vo fields. shipperGender is read as text
						// here, while other replies read gender as an int.
						long carrierid = obj.optLong("carrierId");
						long shipperid = obj.optLong("shipperId");
						
						String msg = obj.optString("msg");

						double score = obj.optDouble("score");
						
						String shippername = obj.optString("shipperName");
						String shippergender = obj.optString("shipperGender");
						String shipperheadphoto = obj.optString("shipperHeadPhoto");

						// A bad createTime throws before this evaluation is added and stops the
						// loop, keeping the evaluations already appended.
						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							
							Date createtime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createtime);
						}

						vo.setCarrierid(carrierid);
						vo.setShipperid(shipperid);
						vo.setMsg(msg);
						vo.setScore(score);

						vo.setShippername(shippername);
						vo.setShippergender(shippergender);
						vo.setShipperheadphoto(shipperheadphoto);

						list.add(vo);
					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderCommitPre 类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderPreJson(String json, CommonVO cvo,
			OrderPreVO vo) {

		// result is stored only after data has been fetched and parsed. Within data, token and
		// carrierId are set first, then the nested shipper object, then the nested carrier object.
		// Each nested member is taken as text and parsed again, so a missing shipper ("" text)
		// throws and leaves the carrier fields unset, while token and carrierId stay set.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {

				String token = jsonobj.optString("token");
				long carrierId = jsonobj.optLong("carrierId");

				vo.setToken(token);
				vo.setCarrierId(carrierId);

				String shipper = jsonobj.optString("shipper");

				JSONObject obj = new JSONObject(shipper);

				if (obj != null) {

					// Only the shipper's phone is kept, in shipperPhone. The carrier's phone below
					// goes to phone.
					String shipperPhone = obj.optString("phone");
					vo.setShipperPhone(shipperPhone);

				}

				String carrier = jsonobj.optString("carrier");

				JSONObject obj1 = new JSONObject(carrier);
				if (obj1 != null) {

					String name = obj1.optString("name");
					String phone = obj1.optString("phone");

					String idcard = obj1.optString("idcard");
					int gender = obj1.optInt("gender");
					String driverLicense = obj1.optString("driverLicense");
					String carNo = obj1.optString("carNo");
					String carType = obj1.optString("carType");
					
					// The four fare keys are lowercase here (startkm, startmoney, startoverkm,
					// startovermoney), unlike the camel-case keys of the bus detail reply. Each is
					// NaN when absent.
					double startkm = obj1.optDouble("startkm");
					double startmoney = obj1.optDouble("startmoney");
					double startoverkm = obj1.optDouble("startoverkm");
					double startovermoney = obj1
							.optDouble("startovermoney");

					vo.setStartkm(startkm);
					vo.setStartmoney(startmoney);
					vo.setStartoverkm(startoverkm);
					vo.setStartovermoney(startovermoney);

					vo.setName(name);
					vo.setPhone(phone);
					vo.setIdcard(idcard);
					vo.setGender(gender);
					vo.setDriverLicense(driverLicense);
					vo.setCarNo(carNo);
					vo.setCarType(carType);
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderCommit 类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderCommitJson(String json, CommonVO cvo) {

		// Stores result once data has parsed, then the new order's id and msg. orderId is 0 when
		// absent.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			cvo.setResult(result);

			if (jsonobj != null) {
				
				String msg = jsonobj.optString("msg");
				long orderId = jsonobj.optLong("orderId");

				cvo.setOrderId(orderId);
				cvo.setMsg(msg);
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderList 类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderListJson(String json, CommonVO cvo,
			ArrayList<OrderVO> list) {

		// Each row of the paged block becomes one OrderVO. createTime and startTime are both
		// optional, and a bad value in either stops the loop with the orders already added kept.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String data = jsonObject.getString("data");

			JSONObject jsonobj = new JSONObject(data);

			if (jsonobj != null) {
				
				int total = jsonobj.optInt("total");

				cvo.setTotal(total);

				String str = jsonobj.optString("rows");
				JSONArray array = new JSONArray(str);

				if (array != null) {

					for (int i = 0; i < array.length(); i++) {
						OrderVO vo = new OrderVO();
						JSONObject obj = (JSONObject) array.opt(i);

						long orderId = obj.optLong("orderId");
						String orderCode = obj.optString("orderCode");
						
						if (obj.opt("createTime") != null
								&& !"".equals((obj.opt("createTime"))
										.toString())
								&& !"null".equals(obj.opt("createTime")
										.toString())) {
							Date createTime = formatter.parse((obj
									.opt("createTime")).toString());

							vo.setCreateTime(createTime);
						}

						if (obj.opt("startTime") != null
								&& !"".equals((obj.opt("startTime"))
										.toString())
								&& !"null".equals(obj.opt("startTime")
										.toString())) {
							Date startTime = formatter.parse((obj
									.opt("startTime")).toString());

							vo.setStartTime(startTime);
						}

						String goodsName = obj.optString("goodsName");
						// goodsNum and goodsSum are kept as text, so numeric values arrive as
						// their string form.
						String goodsNum = obj.optString("goodsNum");
						String goodsSum = obj.optString("goodsSum");

						int orderStatus = obj.optInt("orderStatus");

						// The money and deposit amounts are NaN when absent.
						double shipperPayMoney = obj.optDouble("shipperPayMoney");
						double carrierPayMoney = obj.optDouble("carrierPayMoney");

						int shipperPayStatus = obj.optInt("shipperPayStatus");
						int carrierPayStatus = obj.optInt("carrierPayStatus");

						double carrierDeposit = obj.optDouble("carrierDeposit");

						int isCancel = obj.optInt("isCancel");
						int isDisputed = obj.optInt("isDisputed");
						int isReparation = obj.optInt("isReparation");

						int isDeliver = obj.optInt("isDeliver");
						int isReceive = obj.optInt("isReceive");
						int updateStatus = obj.optInt("updateStatus");

						// Both current-status fields are read as strings, unlike the int
						// orderStatus above.
						String currStatus = obj.optString("currStatus");
						String currStatusName = obj
								.optString("currStatusName");

						vo.setOrderId(orderId);
						vo.setOrderCode(orderCode);
						vo.setGoodsName(goodsName);
						vo.setGoodsNum(goodsNum);
						vo.setGoodsSum(goodsSum);

						vo.setOrderStatus(orderStatus);
						vo.setShipperPayMoney(shipperPayMoney);
						vo.setCarrierPayMoney(carrierPayMoney);

						vo.setShipperPayStatus(shipperPayStatus);
						vo.setCarrierPayStatus(carrierPayStatus);

						vo.setCarrierDeposit(carrierDeposit);
						vo.setIsCancel(isCancel);
						vo.setIsDisputed(isDisputed);
						vo.setIsReparation(isReparation);
						vo.setIsDeliver(isDeliver);
						vo.setIsReceive(isReceive);
						vo.setUpdateStatus(updateStatus);
						vo.setCurrStatus(currStatus);
						vo.setCurrStatusName(currStatusName);

						list.add(vo);
					}
				}
			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderContent 类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderContentJson(String json, CommonVO cvo,
			OrderContentVO vo) {

		// Fills one OrderContentVO from data, which must be an object text. result is stored only
		// after data parses, so a reply without it leaves both cvo and vo as they were.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			String data = jsonObject.getString("data");

			JSONObject obj = new JSONObject(data);

			cvo.setResult(result);

			if (obj != null) {
				
				String orderCode = obj.optString("orderCode");

				long orderId = obj.optLong("orderId");
				long carrierId = obj.optLong("carrierId");

				int orderStatus = obj.optInt("orderStatus");

				int shipperPayStatus = obj.optInt("shipperPayStatus");
				
				double shipperPayMoney = obj.optDouble("shipperPayMoney");
				double carrierPayMoney = obj.optDouble("carrierPayMoney");

				int carrierPayStatus = obj.optInt("carrierPayStatus");

				double deliverFee = obj.optDouble("deliverFee");
				double insuranceFee = obj.optDouble("insuranceFee");

				double shipperDeposit = obj.optDouble("shipperDeposit");

				// Both dates are parsed before any other setter runs. A bad createTime leaves vo
				// unchanged, and a bad beginDate leaves only createTime set.
				if (obj.opt("createTime") != null
						&& !"".equals((obj.opt("createTime")).toString())
						&& !"null".equals(obj.opt("createTime").toString())) {
					Date createTime = formatter.parse((obj.opt("createTime"))
							.toString());

					vo.setCreateTime(createTime);
				}

				if (obj.opt("beginDate") != null
						&& !"".equals((obj.opt("beginDate")).toString())
						&& !"null".equals(obj.opt("beginDate").toString())) {
					
					Date beginDate = formatter.parse((obj.opt("beginDate"))
							.toString());

					vo.setBeginDate(beginDate);
				}

				int period = obj.optInt("period");
				int isDeliver = obj.optInt("isDeliver");
				int isReceive = obj.optInt("isReceive");

				int updateStatus = obj.optInt("updateStatus");

				int isCancel = obj.optInt("isCancel");
				int isDisputed = obj.optInt("isDisputed");
				int isReparation = obj.optInt("isReparation");

				String goodsName = obj.optString("goodsName");

				String goodsNum = obj.optString("goodsNum");

				String goodsSum = obj.optString("goodsSum");

				double goodsWeight = obj.optDouble("goodsWeight");
				
				String goodsOldRate = obj.optString("goodsOldRate");
				String goodsPackage = obj.optString("goodsPackage");
				String goodsUnit = obj.optString("goodsUnit");

				double goodsVolume = obj.optDouble("goodsVolume");

				String shipperName = obj.optString("shipperName");
				String shipperIdcard = obj.optString("shipperIdcard");

				// Genders, pilotType and the province, city and county codes are all read as text
				// here, even where other replies read similar fields as ints.
				String shipperGender = obj.optString("shipperGender");
				String shipperPhone = obj.optString("shipperPhone");

				double carLen = obj.optDouble("carLen");
				
				String carNo = obj.optString("carNo");
				String carType = obj.optString("carType");
				String driverLicense = obj.optString("driverLicense");

				String carrierName = obj.optString("carrierName");
				String carrierIdcard = obj.optString("carrierIdcard");

				String carrierGender = obj.optString("carrierGender");
				String carrierPhone = obj.optString("carrierPhone");

				String pilotType = obj.optString("pilotType");

				String consignee = obj.optString("consignee");
				String consigneePhone = obj.optString("consigneePhone");

				String endAddress = obj.optString("endAddress");
				String startAddress = obj.optString("startAddress");

				String startProvince = obj.optString("startProvince");
				String startCity = obj.optString("startCity");
				String startCounty = obj.optString("startCounty");
				
				String endProvince = obj.optString("endProvince");
				String endCity = obj.optString("endCity");
				String endCounty = obj.optString("endCounty");

				// Name fields are read only for the start province and city. No end province or
				// city names are taken.
				String startProvinceName = obj
						.optString("startProvinceName");
				String startCityName = obj.optString("startCityName");
				
				String currStatus = obj.optString("currStatus");
				String currStatusTag = obj.optString("currStatusTag");
				
				String remark = obj.optString("remark");
				int subStatus = obj.optInt("subStatus");
				int isEval = obj.optInt("isEval");
				
				vo.setIsEval(isEval);
				
				vo.setRemark(remark);
				vo.setSubStatus(subStatus);
				
				vo.setCurrStatus(currStatus);
				vo.setCurrStatusTag(currStatusTag);

				vo.setOrderCode(orderCode);

				vo.setOrderId(orderId);
				vo.setCarrierId(carrierId);

				vo.setOrderStatus(orderStatus);

				vo.setShipperPayStatus(shipperPayStatus);

				vo.setShipperPayMoney(shipperPayMoney);
				vo.setCarrierPayMoney(carrierPayMoney);

				vo.setCarrierPayStatus(carrierPayStatus);

				vo.setDeliverFee(deliverFee);
				vo.setInsuranceFee(insuranceFee);

				vo.setShipperDeposit(shipperDeposit);

				vo.setPeriod(period);
				vo.setIsDeliver(isDeliver);
				vo.setIsReceive(isReceive);
				
				vo.setUpdateStatus(updateStatus);

				vo.setIsCancel(isCancel);
				vo.setIsDisputed(isDisputed);
				vo.setIsReparation(isReparation);

				vo.setGoodsName(goodsName);

				vo.setGoodsNum(goodsNum);
				vo.setGoodsSum(goodsSum);

				vo.setGoodsWeight(goodsWeight);

				vo.setGoodsOldRate(goodsOldRate);
				vo.setGoodsPackage(goodsPackage);
				vo.setGoodsUnit(goodsUnit);

				vo.setGoodsVolume(goodsVolume);

				vo.setShipperName(shipperName);
				vo.setShipperIdcard(shipperIdcard);

				vo.setShipperGender(shipperGender);
				vo.setShipperPhone(shipperPhone);

				vo.setCarLen(carLen);
				
				vo.setCarNo(carNo);
				vo.setCarType(carType);
				
				vo.setDriverLicense(driverLicense);

				vo.setCarrierName(carrierName);
				vo.setCarrierIdcard(carrierIdcard);
				vo.setCarrierGender(carrierGender);

				vo.setCarrierPhone(carrierPhone);

				vo.setPilotType(pilotType);

				vo.setConsignee(consignee);
				vo.setConsigneePhone(consigneePhone);

				vo.setEndAddress(endAddress);
				vo.setStartAddress(startAddress);

				vo.setStartProvince(startProvince);
				vo.setStartCity(startCity);
				vo.setStartCounty(startCounty);

				vo.setEndProvince(endProvince);
				vo.setEndCity(endCity);
				vo.setEndCounty(endCounty);

				vo.setStartProvinceName(startProvinceName);
				vo.setStartCityName(startCityName);

			}

		} catch (Exception e) {

			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * sendOrderPayCommit 类型 json信息的解析
	 * 
	 * @param json
	 */
	public static void parserOrderPayCommitJson(String json, CommonVO cvo) {

		// result is stored before data is read. data is taken with optString, so a missing data
		// gives "" and new JSONObject("") throws, leaving the pay fields unset.
		try {
			JSONObject jsonObject = new JSONObject(json);

			String result = jsonObject.optString("result");

			cvo.setResult(result);

			String str = jsonObject.optString("data");

			JSONObject object = new JSONObject(str);

			if (object != null) {
				
				String msg = object.optString("msg");
				String message = object.optString("message");

				long recordId = object.optLong("recordId");
				// payurl and payType are copied as given: payurl is "" and payType 0 when absent.
				// recordId is 0 when its key is missing.
				String payurl = object.optString("payurl");
				
				int payType = object.optInt("payType");

				cvo.setMessage(message);
				cvo.setMsg(msg);
				cvo.setRecordId(recordId);

				cvo.setPayurl(payurl);
				cvo.setPayType(payType);

			}
		} catch (Exception e) {
			
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

}
