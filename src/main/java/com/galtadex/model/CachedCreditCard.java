/*
 * Keeps one shared copy of the saved card's number, holder, address number and billing zipcode,
 * loaded lazily on the first getInstance call. Loading reads four encrypted preferences and, when
 * any is missing or blank, falls back to a file in the app's files directory. A card read from
 * that file is validated and written back to preferences, and deletion of the file is requested
 * after reading. clear drops the cached object and removes the four preferences. Each step catches
 * and prints its own exceptions, so a failure shows up only as a null card.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.util.CardTypes;
import com.galtadex.util.EmailValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Serializable;

/**
 * Singleton in-memory cache of user's credit card.
 */

public class CachedCreditCard implements Serializable {

    private static final String TAG = CachedCreditCard.class.getSimpleName();


    /**
     * Values are assigned only inside loadFromPreferences and loadFromFile; outside this class
     * they can only be read through the getters.
     */
    private String cardNumber;
    private String cardHolder;
    private String addressNumber;
    private String billingZipcode;


    /**
     * Stays null while no complete card is stored, so each getInstance call in that state repeats
     * the preference and file lookup.
     */
    private static volatile CachedCreditCard instance = null;

    /**
     * Returns null when neither the preferences nor the fallback file yield a complete card, so
     * callers must handle a null result.
     */
    public static CachedCreditCard getInstance() {
        if (instance == null) synchronized (CachedCreditCard.class) {
            // Loading credit card from preferences or, if missing, from file
            instance = loadFromPreferences();
        }
        return instance;
    }

    private CachedCreditCard() {
        /* No code here */
    }


    /**
     * Passing null is how clear erases the card: the four keys are removed instead of written.
     * loadFromPreferences reads back the same four key names, so renaming a key here means
     * renaming it there too.
     */
    private static void saveToPreferences(CachedCreditCard creditCard) {
        try {
            if (creditCard != null) {
                PreferenceStorage.putEncryptedString("ccNumber", creditCard.getCardNumber());
                PreferenceStorage.putEncryptedString("ccHolder", creditCard.getCardHolder());
                PreferenceStorage.putEncryptedString("ccAddressNumber", creditCard.getAddressNumber());
                PreferenceStorage.putEncryptedString("ccBillingZipcode", creditCard.getBillingZipcode());
            } else {
                PreferenceStorage.removePreference("ccNumber");
                PreferenceStorage.removePreference("ccHolder");
                PreferenceStorage.removePreference("ccAddressNumber");
                PreferenceStorage.removePreference("ccBillingZipcode");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Values are stored as read, untrimmed; trim is used only for the blank test.
     */
    private static CachedCreditCard loadFromPreferences() {
        CachedCreditCard creditCard = null;

        try {
            String number = PreferenceStorage.getEncryptedString("ccNumber");
            String holder = PreferenceStorage.getEncryptedString("ccHolder");
            String addressNumber = PreferenceStorage.getEncryptedString("ccAddressNumber");
            String billingZipcode = PreferenceStorage.getEncryptedString("ccBillingZipcode");

            // All four values must be present and non-blank. A card with, for example, only a
            // blank zipcode is ignored as a whole, and the fallback file is tried instead.
            if ((number != null) && (number.trim().length() > 0)
                    && (holder != null) && (holder.trim().length() > 0)
                    && (addressNumber != null) && (addressNumber.trim().length() > 0)
                    && (billingZipcode != null) && (billingZipcode.trim().length() > 0)) {
                creditCard = new CachedCreditCard();
                creditCard.cardNumber = number;
                creditCard.cardHolder = holder;
                creditCard.addressNumber = addressNumber;
                creditCard.billingZipcode = billingZipcode;
            } else {
                // Not in preferences, the credit card may still be saved in the legacy file
                creditCard = loadFromFile();
            }
        } catch (Exception ex) {
            // An exception while reading the preferences leaves creditCard null, so the caller
            // sees no card.
            ex.printStackTrace();
        }

        return creditCard;
    }

    /**
     * Clears credit card from cache and shared preferences.
     */
    public static void clear() {
        // The cache is cleared first, and saveToPreferences then receives null, which selects its
        // removal branch.
        instance = null;
        saveToPreferences(instance);
    }


    /**
     * Markers used to cut the file's text. Each ends with a NUL character, which String.split
     * matches literally because it is not a regex metacharacter.
     */
    private static final String HEADER_SR = Character.toString('s') + Character.toString('r') + Character.toString('\0');
    private static final String HEADER_T = Character.toString('t') + Character.toString('\0');

    private static final String cachedCreditCardFilename = "cachedCreditCardFilename";

    /**
     * Reads a credit card from the legacy cache file, deletes the file and stores a valid card in preferences.
     */
    private static CachedCreditCard loadFromFile() {
        CachedCreditCard creditCard = null;
        try {
            String filename = App.getInstance().getFilesDir() + "/" + cachedCreditCardFilename;
            File file = new File(filename);
            if (file.exists()) {
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(filename);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that exists but cannot be opened yields no card and stays in place,
                    // because the delete below is never reached.
                    return creditCard; //null
                }
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line terminators, so the file's lines are joined with nothing
                // between them before the markers are searched.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                fileReader.close();

                // remove file
                new File(filename).delete();

                // Only piece 1 is used: the text after the first "sr" marker and before any second
                // one. A file without the marker splits into a single piece and yields no card.
                String[] creditCardArray = stringBuilder.toString().split(HEADER_SR);
                if (creditCardArray.length > 1) {
                    creditCardArray = creditCardArray[1].split(HEADER_T);
                    // Fewer than four pieces cannot fill all the fields, so no card is built.
                    if (creditCardArray.length >= 4) {
                        // Pieces are counted from the end, so leading pieces are ignored. Example:
                        // five pieces p0..p4 give p1 as the number, p2 as the holder, p3 as the
                        // address number and p4 as the zipcode.
                        String cardNumber = creditCardArray[creditCardArray.length - 4].trim();
                        String cardHolder = creditCardArray[creditCardArray.length - 3].trim();
                        String addressNumber = creditCardArray[creditCardArray.length - 2].trim();
                        String billingZipcode = creditCardArray[creditCardArray.length - 1].trim();
                        // The zipcode must be exactly 5 characters and also pass the numeric check; the
                        // holder and address need only be non-blank after trimming.
                        if (CardTypes.isValidCardNumber(cardNumber) && (cardHolder.length() > 0)
                                && (addressNumber.length() > 0)
                                && (billingZipcode.length() == 5) && EmailValidator.isNumeric(billingZipcode)) {
                            creditCard = new CachedCreditCard();
                            creditCard.cardNumber = cardNumber;
                            creditCard.cardHolder = cardHolder;
                            creditCard.addressNumber = addressNumber;
                            creditCard.billingZipcode = billingZipcode;
                            // Store in preferences
                            saveToPreferences(creditCard);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Deletion of the file was requested before parsing, so it also happens when the content
        // is rejected and null is returned.
        return creditCard;
    }


    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getBillingZipcode() {
        return billingZipcode;
    }
}
