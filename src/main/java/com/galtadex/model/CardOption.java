package com.galtadex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A card option combines a customer card and a user card that refer to the
 * same credit card (same BIN and last four digits). Either of the two may be
 * missing.
 */
public class CardOption implements Serializable {
	/**
	 * Options are built from a HashSet, so their order is not stable between calls.
	 */
	private static final String TAG = CardOption.class.getSimpleName();
	
	/**
	 * Combine customer and user cards into card options. Cards are matched by
	 * their BIN (the first six digits of the card number) together with the
	 * last four digits.
	 */
	public static ArrayList<CardOption> combine(List<CustomerCreditCard> customerCards,
			List<UserCreditCard> userCards) {
		//collect all possible keys
		ArrayList<CardOption> options = new ArrayList<>();
		// Cards whose key cannot be built, because the BIN is not 6 characters or the last4 is not
		// 4, are left out entirely. Duplicate keys collapse to one option.
		HashSet<String> matchkeys = new HashSet<>();
		if (customerCards != null) {
			for (CustomerCreditCard card : customerCards) {
				String key = keyOf(card);
				if (key != null
						&& key.trim()
								.length() > 0)
					matchkeys.add(key);
			}
		}
		if (userCards != null) {
			for (UserCreditCard card : userCards) {
				String key = keyOf(card);
				if (key != null
						&& key.trim()
								.length() > 0)
					matchkeys.add(key);
			}
		}
		//build object for each key
		for (String key : matchkeys) {
			CustomerCreditCard customercard = findCustomerCard(customerCards, key);
			UserCreditCard usercard = findUserCard(userCards, key);
			// Always true here, because every key came from at least one of the two lists; kept as
			// a guard.
			if (customercard != null || usercard != null) {
				CardOption obj = new CardOption();
				obj.customerCreditCard = customercard;
				obj.userCreditCard = usercard;
				options.add(obj);
			}
		}
		return options;
	}
	
	/**
	 * Example: BIN "411111" and last4 "1234" give "411111;1234". Any other lengths give "", which
	 * combine ignores.
	 */
	private static String buildKey(String bin, String last4) {
		// BIN number is first six digits of the card number
		if (bin != null
				&& bin.length() == 6
				&& last4 != null
				&& last4.length() == 4)
			return bin + ";" + last4;
		return "";
	}
	
	private static String keyOf(CustomerCreditCard card) {
		if (card != null)
			return buildKey(card.getBinNumber(), card.getLast4());
		return "";
	}
	
	private static String keyOf(UserCreditCard card) {
		if (card != null) {
			try {
				// A null number or one shorter than 6 throws, caught below, and gives "". For a
				// 16-digit number, last4 is taken from index 12 to 16.
				String bin = card.getNumber()
						.substring(0, 6);
				
				String last4 = "";
				{
					int numlen = card.getNumber()
							.length();
					last4 = card.getNumber()
							.substring(numlen - 4, numlen);
				}
				
				return buildKey(bin, last4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	private static CustomerCreditCard findCustomerCard(List<CustomerCreditCard> cards, String key) {
		if (cards != null) {
			try {
				for (CustomerCreditCard card : cards) {
					String candidatekey = keyOf(card);
					// The first card with the key wins; later duplicates are never paired.
					if (candidatekey.equals(key))
						return card;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static UserCreditCard findUserCard(List<UserCreditCard> cards, String key) {
		if (cards != null) {
			try {
				for (UserCreditCard card : cards) {
					String candidatekey = keyOf(card);
					if (candidatekey.equals(key))
						return card;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// attributes --------------------------------------------------------------
	
	private CustomerCreditCard customerCreditCard;
	private UserCreditCard userCreditCard;
	
	private CardOption() {
	}
	
	/**
	 * Get redacted card number, preferrably the one from customer card. If
	 * there is no customer card, get it from user card.
	 */
	public String getRedactedNumber() {
		
		//default given customer card
		if (customerCreditCard != null)
			return customerCreditCard.getDisplayNumber();
		
		//else, use the user card
		if (userCreditCard != null)
			return userCreditCard.redactedNumber();
		
		return "";
	}
	
	/**
	 * Returns true if the option is allowed by the given payment settings.
	 * Otherwise false is returned.
	 */
	public boolean matches(PaymentSettings settings) {
		
		// With no settings, every option is allowed.
		if (settings == null)
			return true;
		
		// The customer card takes precedence: the user card is not consulted when both exist.
		if (customerCreditCard != null)
			return settings.isCreditCardTypeAllowed(customerCreditCard.getCreditCardTypeID());
		
		if (userCreditCard != null)
			return settings.isCreditCardAllowed(userCreditCard.getNumber());
		
		return false;
	}
	
	public CustomerCreditCard getCustomerCreditCard() {
		return customerCreditCard;
	}
	
	public UserCreditCard getUserCreditCard() {
		return userCreditCard;
	}
	
}
