/*
 * Holds one company's contact data read from an XML element: map coordinates, a phone number, a
 * mail address and an optional postal address. The superclass constructor runs first with the same
 * element, then parseData fills the fields from the map and contact/overlay children, and
 * parseTitle takes the title from contact/overlay.
 */
package com.brilalio.mycompany.contact;

import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.ExtendedDescriptor;

import org.jdom2.Element;

public class ContactDescriptor extends ExtendedDescriptor
{
	private static final long	serialVersionUID	= -1764431850010611665L;

	protected double				latitude;
	protected double				longitude;
	protected String			phone;
	protected String			mail;
	protected String			addressCity;
	protected String			addressCountry;
	protected String			addressNumber;
	protected String			addressStreet;
	protected String			addressZip;
	
	
	
	public double getLatitude()
	{
		return latitude;
	}
	
	
	
	public double getLongitude()
	{
		return longitude;
	}
	
	
	
	public String getPhone()
	{
		return phone;
	}
	
	
	
	public String getMail()
	{
		return mail;
	}
	
	
	
	public String getAddressCity()
	{
		return addressCity;
	}
	
	
	
	public String getAddressCountry()
	{
		return addressCountry;
	}
	
	
	
	public String getAddressNumber()
	{
		return addressNumber;
	}
	
	
	
	public String getAddressStreet()
	{
		return addressStreet;
	}
	
	
	
	public String getAddressZip()
	{
		return addressZip;
	}
	
	
	
	public ContactDescriptor(Company company, Element xmlElement)
	{
		super(company, xmlElement);
		parseData(xmlElement);
	}
	
	
	@Override
	protected String parseTitle(Element xmlElement)
	{
		return xmlElement.getChild("contact").getChild("overlay").getChildText("title");
	}
	
	
	
	@Override
	protected ColorSpec getOwnBackgroundColorSpec()
	{
		return null;
	}
	
	
	
	/**
	 * Expects map/coordinate with longitude and latitude children and a contact/overlay with a
	 * phone child; if any of these is missing or a coordinate is not a number, parsing throws and
	 * the constructor fails.
	 */
	protected void parseData(Element root)
	{
		Element coordinate = root.getChild("map").getChild("coordinate");
		longitude = Double.parseDouble(coordinate.getChildTextTrim("longitude"));
		latitude = Double.parseDouble(coordinate.getChildTextTrim("latitude"));

		Element contactOverlay = root.getChild("contact").getChild("overlay");
		// The overlay element is handed to the superclass's image parsing, so images are read from
		// there rather than from root.
		parseImageUrls(contactOverlay);
		
		phone = contactOverlay.getChildText("phone");
		// Makes the number dialable without the plus sign, e.g. "+34 911 000" becomes "0034 911
		// 000"; every "+" is replaced, not only a leading one.
		phone = phone.replace("+", "00");
		
		mail = contactOverlay.getChildText("mail");
		
		Element address = contactOverlay.getChild("address");
		// Without an address element all five address fields stay null, and the contact dialog
		// prints them as empty text.
		if(address != null) {
			addressStreet = address.getChildText("street");
			addressNumber = address.getChildText("houseNo");
			addressCity = address.getChildText("city");
			addressZip = address.getChildText("zip");
			addressCountry = address.getChildText("country");
		}
	}
}
