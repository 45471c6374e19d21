package com.galtadex.model.deeplink;

import android.net.Uri;

import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.ChannelStorage;
import com.galtadex.model.SearchLocation;
import com.galtadex.push.PushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeepLink implements Serializable {
	
	private static final String TAG = DeepLink.class.getSimpleName();
	
	/**
	 * Never null after construction, because the constructor puts an empty map in place of null.
	 */
	private HashMap<String, String> queryParams;
	
	DeepLink(HashMap<String, String> queryParams) {
		this.queryParams = queryParams != null ? queryParams : new HashMap<String, String>(); 
	}
	
	public static DeepLink parse(String deepLinkUrlString) {
		if (deepLinkUrlString == null) {
			return null;
		}

		try {
			int idValue;
			Integer idValueTmp;
			Integer idValueTmp2;
			String paramValue;

			// replace placeholder key
			deepLinkUrlString = deepLinkUrlString.replaceAll("\\$deeplink_path", "deeplink_path");
			// parse query parameters
			Uri deepLinkUri = Uri.parse(deepLinkUrlString);

			// From here on, null is returned only when the input is null or an exception escapes;
			// any other unmatched URL becomes an UnknownLink.
			if (deepLinkUri == null) {
				return null;
			}

			HashMap<String, String> queryParams = new HashMap<String, String>();

			// A key with no readable value is left out of the map, so getQueryParam reports it as
			// absent.
			Set<String> queryKeys = deepLinkUri.getQueryParameterNames();

			if (queryKeys != null) {
				for (String key : queryKeys) {

					String value = deepLinkUri.getQueryParameter(key);

					if (value != null) {
						queryParams.put(key, value);
					}
				}
			}

			// The replacement above turns a $deeplink_path key into this name, so both spellings
			// reach parsePath. When parsePath returns null, parsing falls through to the URL
			// checks below.
			paramValue = getParam(queryParams, "deeplink_path");

			if (paramValue != null) {
				DeepLink deepLink = parsePath(paramValue, queryParams);
				if (deepLink != null) {
					return deepLink;
				}
			}

			// Only a five digit id is accepted, so "galtadex.com/12345/a/b/info.aspx" gives
			// 12345 but a six digit id skips all three web patterns.
			Pattern restaurantInfoPattern = Pattern.compile(".*galtadex.com/([0-9]{5})/.+/.+/info.aspx.*");
			Matcher restaurantInfoMatcher  = restaurantInfoPattern.matcher(deepLinkUrlString);

			// groupCount is 1 for this pattern, so the check only guards the group(1) read.
			if (restaurantInfoMatcher.matches() && restaurantInfoMatcher.groupCount() > 0) {
				paramValue = restaurantInfoMatcher.group(1);
				if (paramValue != null) {
					try {
						idValue = Integer.parseInt(paramValue);
						trackAppLinkMenu(idValue);
						return new RestaurantLink(queryParams, idValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Pattern restaurantReservationPattern = Pattern.compile(".*galtadex.com/([0-9]{5})/.+/.+/reservation.aspx.*");
			Matcher restaurantReservationMatcher  = restaurantReservationPattern.matcher(deepLinkUrlString);

			if (restaurantReservationMatcher.matches() && restaurantReservationMatcher.groupCount() > 0) {
				paramValue = restaurantReservationMatcher.group(1);
				if (paramValue != null) {
					try {
						idValue = Integer.parseInt(paramValue);
						trackAppLinkMenu(idValue);
						return new ReservationLink(queryParams, idValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// This pattern also matches info.aspx and reservation.aspx pages, so it must run after
			// the two narrower patterns. For example, galtadex.com/12345/a/b/menu.aspx?itemid=7
			// gives MenuItemLink(12345, 7), and the same URL without itemid gives MenuLink(12345).
			Pattern restaurantMenuPattern = Pattern.compile(".*galtadex.com/([0-9]{5})/.+/.+aspx.*");
			Matcher restaurantMenuMatcher  = restaurantMenuPattern.matcher(deepLinkUrlString);

			if (restaurantMenuMatcher.matches() && restaurantMenuMatcher.groupCount() > 0) {
				paramValue = restaurantMenuMatcher.group(1);
				if (paramValue != null) {
					try {
						idValue = Integer.parseInt(paramValue);						

						// The item id comes from the query parameters, not the path. A missing or
						// non-integer itemid yields null here, so the link degrades to a plain
						// MenuLink.
						idValueTmp2 = getIntParam(queryParams, "itemid");

						if (idValueTmp2 != null) {
							trackAppLinkMenu(idValue);
							return new MenuItemLink(queryParams, idValue, idValueTmp2);
						}

						trackAppLinkMenu(idValue);
						return new MenuLink(queryParams, idValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// These checks use contains, so the scheme text may appear anywhere in the string. A
			// shortcut_menu URL without a usable beid falls through and usually ends as
			// UnknownLink.
			if (deepLinkUrlString.contains("galtadex://shortcut_menu")) {
				idValueTmp = getIntParam(queryParams, "beid");

				if (idValueTmp != null) {
					// add instrumentation
					ChannelStorage.saveChannel("shortcut_menu");
					return new MenuLink(queryParams, idValueTmp);
				}
			}

			if (deepLinkUrlString.contains("galtadex://menuitem")) {
				idValueTmp = getIntParam(queryParams, "beid");
				idValueTmp2 = getIntParam(queryParams, "itemid");

				if (idValueTmp != null && idValueTmp2 != null) {
					return new MenuItemLink(queryParams, idValueTmp, idValueTmp2);
				}
			}

			if (deepLinkUrlString.contains("galtadex://menu")) {
				idValueTmp = getIntParam(queryParams, "beid");

				if (idValueTmp != null) {
					return new MenuLink(queryParams, idValueTmp);
				}
			}

			if (deepLinkUrlString.contains("galtadex://restaurant")) {
				idValueTmp = getIntParam(queryParams, "beid");

				if (idValueTmp != null) {
					return new RestaurantLink(queryParams, idValueTmp);
				}
			}

			if (deepLinkUrlString.contains("galtadex://reservation")) {
				idValueTmp = getIntParam(queryParams, "beid");

				if (idValueTmp != null) {
					return new ReservationLink(queryParams, idValueTmp);
				}
			}

			// This covers URLs that match no pattern and matched URLs whose ids could not be
			// parsed.
			return new UnknownLink(queryParams);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Simple parse does not read query parameters
	public static DeepLink parseSimple(String deepLinkPath) {
		
		// Unlike parse, an unrecognised path returns null here rather than an UnknownLink.
		return parsePath(deepLinkPath, null);
		
	}
	
	// Parse a path of the form type/key/value/..., attaching the given query parameters to the result
	private static DeepLink parsePath(String path, HashMap<String, String> queryParams) {
		if (path == null) {
			return null;
		}
		
		try {			
			int idValue;
			Integer idValueTmp;
			Integer idValueTmp2;
			String paramValue;
			
			if (queryParams == null) {
				queryParams = new HashMap<String, String>();				
			}

			
			// parsing menu path without deeplink/ in front
			// menu/beid/2001790/
			// menu/beid/2001790
			
			String[] components = path.split("/");
			
			// Needs the type plus whole key/value pairs. split drops trailing empty strings, so
			// "menu/beid/2001790/" gives 3 parts, while "/menu/beid/1" keeps a leading empty part,
			// gives 4, and skips this block.
			if (components.length >= 3 && components.length % 2 == 1) {
				
				HashMap<String, String> urlParameters = new HashMap<String, String>();
				
				String type = components[0];
				
				// The odd length keeps i + 1 in bounds. A repeated key keeps its last value.
				for (int i = 1; i < components.length; i += 2) {
					urlParameters.put(components[i], components[i + 1]);
				}
				
				// Type names are compared ignoring case, but the keys such as beid are matched
				// exactly.
				if (type.equalsIgnoreCase("menu")) {
					idValueTmp = getIntParam(urlParameters, "beid");

					if (idValueTmp != null) {
						return new MenuLink(queryParams, idValueTmp);
					}
				} else if (type.equalsIgnoreCase("restaurant")) {
					idValueTmp = getIntParam(urlParameters, "beid");

					if (idValueTmp != null) {
						return new RestaurantLink(queryParams, idValueTmp);
					}
				} else if (type.equalsIgnoreCase("reservation")) {
					// parsing reservation path
					// reservation/beid/2001823/
					// reservation/beid/2001823
					idValueTmp = getIntParam(urlParameters, "beid");

					if (idValueTmp != null) {
						return new ReservationLink(queryParams, idValueTmp);
					}
				}
				else if (type.equalsIgnoreCase("menuitem")) {
					// parsing menu item path without deeplink/ in front
					// menuitem/beid/2001790/itemid/2135159/

					idValueTmp = getIntParam(urlParameters, "beid");
					idValueTmp2 = getIntParam(urlParameters, "itemid");

					if (idValueTmp != null && idValueTmp2 != null) {
						return new MenuItemLink(queryParams, idValueTmp, idValueTmp2);
					}
				}
				else if (type.equalsIgnoreCase("sharedcookie")) {
					idValueTmp = getIntParam(urlParameters, "id");
					
					if (idValueTmp != null) {
						return new FortuneCookieShareLink(queryParams, idValueTmp);
					}
				}
				else if (type.equalsIgnoreCase("customer")) {
					// Customer paths give a link only while logged in; otherwise control falls
					// through to the order check and usually ends at null.
					if (BusinessEntityUtils.isLoggedIn()) {
						paramValue = getParam(urlParameters, "email");
						
						if (paramValue != null) {
							return new CustomerLink(queryParams, paramValue);
						}
					}
				}
			}

			// Runs for every path not returned above, including ones too short for the
			// type/key/value form; "my/orders?orderid=42" gives OrderLink 42. An id too large for
			// int fails to parse and leads to null.
			Pattern orderPattern = Pattern.compile(".*orders\\?orderid=([0-9]+).*");
			Matcher orderMatcher  = orderPattern.matcher(path);

			if (orderMatcher.matches() && orderMatcher.groupCount() > 0) {
				paramValue = orderMatcher.group(1);
				if (paramValue != null) {
					try {
						idValue = Integer.parseInt(paramValue);
						return new OrderLink(queryParams, idValue);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static DeepLink fromPushMessage(PushMessage pushMessage) {
		if (pushMessage == null) {
			return null;
		}

		try {
			// ORDER_FEEDBACK needs Long data. With any other data the first two checks fail, and
			// the message is handled by the deep link path branch below.
			if (pushMessage.getType() != null && pushMessage.getType() == PushMessage.NotificationType.ORDER_FEEDBACK
					&& pushMessage.getData() != null && pushMessage.getData() instanceof Long) {
				return new OrderFeedbackLink((long)pushMessage.getData());
			}
			if (pushMessage.getType() != null && pushMessage.getType() == PushMessage.NotificationType.SHOPPING_CART) {
				return new ShoppingCartLink();
			}
			// Returns null when the JSON cannot be read into a SearchLocation, without trying the
			// deep link path.
			if (pushMessage.getType() != null && pushMessage.getType() == PushMessage.NotificationType.SEARCH_RESULTS_WITH_GEOCODE_RESULT
					&& pushMessage.getData() != null && pushMessage.getData() instanceof String) {
				SearchLocation searchLocation = SearchLocation.readFromJSONString((String)pushMessage.getData());
				return searchLocation != null ? new SearchResultsLink(searchLocation) : null;
			} else {
				// A blank or whitespace-only path gives null. The trimmed path is parsed without
				// query parameters.
				if (pushMessage.getDeepLinkPath() != null && pushMessage.getDeepLinkPath().trim().length() > 0) {
					return parseSimple(pushMessage.getDeepLinkPath().trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Called for every web-pattern match before its link is built, so MenuItemLink, MenuLink,
	 * RestaurantLink and ReservationLink from web URLs all record the applink_menu channel.
	 */
	private static void trackAppLinkMenu(long beid) {
		ChannelStorage.saveChannel("applink_menu");
	}

	/**
	 * Returns null for a null map, a null name or an absent key.
	 */
	private static String getParam(HashMap<String, String> parameters, String name) {
		if(parameters == null || name == null) {
			return null;
		}

		try {
			return parameters.get(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any parse failure is swallowed, so "12a" and an int-overflowing "3000000000" both give null,
	 * just like a missing key.
	 */
	private static Integer getIntParam(HashMap<String, String> parameters, String name){
		try {
			String value = getParam(parameters, name);

			if (value != null) {
				return Integer.parseInt(value);
			}
		} catch (Exception e) {
			
		}

		return null;
	}
	
	/**
	 * Reads the map given at construction, so links built through the public no-map constructors
	 * have no parameters.
	 */
	public String getQueryParam(String name) {
		return getParam(queryParams, name);
	}

}
