/*
 * Offers address-book contacts as a read-only list of Location2 entries. The constructor runs
 * load, which reads the device contact list through the PIM API once. Every value of contact field
 * 100 becomes an Address-backed Location2 named after the contact. The write methods always throw
 * IllegalAccessException.
 */
package sv.jp.location.db.impl.abook;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import sv.jp.location.Address;
import sv.jp.location.Location2;
import sv.jp.location.db.LocationStore;

/**
 * Address Book Store implementation.
 * 
 *
 */
public final class AddressBookStore implements LocationStore{
	
	/**
	 * Set only after a full read succeeds; after a failure, load can run again.
	 */
	private boolean loaded = false;
	
	private Vector contacts = new Vector();
	
	public AddressBookStore(){
		super();
		load();
	}
	
	public final int getMaxSize() {
		return -1;
	}

	public final Vector getEntries() {
		return contacts;
	}

	public final void add(Location2 l, boolean sync)throws IllegalAccessException {
		throw new IllegalAccessException();
	}

	public final void remove(Location2 l, boolean sync)throws IllegalAccessException {
		throw new IllegalAccessException();
	}

	public final void clearAll(boolean sync) throws IllegalAccessException{	
		throw new IllegalAccessException();
	}

	public final void load(){
		if(loaded){
			return;
		}

		ContactList addressbook = null;
		try {
			// Opened read-only; the finally block closes it whether or not the read succeeds.
			addressbook = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST,PIM.READ_ONLY);

			if (addressbook.isSupportedField(100)) {
				Enumeration contactEnum = addressbook.items();
				while (contactEnum.hasMoreElements()) {
					Contact c = (Contact) contactEnum.nextElement();
					int intAdr = c.countValues(100);

					if (intAdr > 0) {
						String contactName = "";
						// FORMATTED_NAME wins whenever the list supports it, and NAME parts are
						// used only when it is unsupported, so a contact lacking a formatted name
						// then stays nameless.
						if (addressbook.isSupportedField(Contact.FORMATTED_NAME)) {
							if (c.countValues(Contact.FORMATTED_NAME) > 0) {
								contactName = c.getString(Contact.FORMATTED_NAME, 0);
							}
						} else if (addressbook.isSupportedField(Contact.NAME) && c.countValues(Contact.NAME) > 0) {
							String[] nameArr = c.getStringArray(Contact.NAME, 0);
							if ((nameArr[0] != null) && (!nameArr[0].equals("")))
								contactName = contactName + nameArr[0];
							// Non-empty parts after the first are joined with commas, e.g.
							// {"Smith", null, "Ann"} gives "Smith,Ann".
							for (int p = 1; p < nameArr.length; p++)
								if ((nameArr[p] != null) && (!nameArr[p].equals("")))
									contactName = contactName + "," + nameArr[p];
						}
						
						if(contactName == null){
							contactName = "";
						}
						
						// Caps names at 20 characters: a 25-character name becomes its first 17
						// characters plus "...".
						if(contactName.length() > 20){
							contactName = contactName.substring(0,17)+"...";
						}
						
						// Each value of field 100 yields its own entry, so one contact may give
						// several locations sharing a name.
						for (int i = 0; i < intAdr; i++) {

							String[] part = c.getStringArray(100, i);

							Address adr = new Address();
							adr.setName(contactName);

							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_LOCALITY)) {
								adr.setPart(4, part[Contact.ADDR_LOCALITY]);
							}

							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_EXTRA)) {
								adr.setPart(1, part[Contact.ADDR_EXTRA]);
							}
							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_STREET)) {
								adr.setPart(2, part[Contact.ADDR_STREET]);
							}
							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_POSTALCODE)) {
								adr.setPart(3, part[Contact.ADDR_POSTALCODE]);
							}
							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_REGION)) {
								adr.setPart(6, part[Contact.ADDR_REGION]);
							}
							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_COUNTRY)) {
								adr.setPart(7, part[Contact.ADDR_COUNTRY]);
							}
							if (addressbook.isSupportedArrayElement(100, Contact.ADDR_COUNTRY)) {
								// Adds the two-letter code looked up from the country text; an
								// unknown country passes null here.
								adr.setPart(8, CountryNames.getCountryCode(part[Contact.ADDR_COUNTRY]));
							}
							
							Location2 location = new Location2(adr);
							this.contacts.addElement(location);
						}
					}
				}
			}
			this.loaded = true;
		} catch (Throwable t) {
			// Any failure, including a missing or unsupported PIM list, drops the entries read so
			// far, so no partial list is kept.
			this.contacts.removeAllElements();
		}finally{
			try {
				if (addressbook != null){				
					addressbook.close();
				}
			} catch (PIMException localPMException2) {
				localPMException2.printStackTrace();
			}
		}
	}
}
