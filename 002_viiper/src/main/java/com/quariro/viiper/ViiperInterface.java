package com.quariro.viiper;

import com.quariro.dto.LotVO;

import java.io.IOException;
import java.util.List;

/**
 * This interface handles 'get' calls of the system. Use these calls when
 * you need to acquire information from the system.
 *
 */
public interface ViiperInterface {
	/**
	 * Acquire information for the given lotname and wafer number.
	 * 
	 * Lot can be a wildcard, e.g. '40V49-L001%'
	 * 
	 * @param lotname
	 * @param wafernumber
	 */
	public LotVO findLotInformationForWafer(String lotname, int wafernumber);
	
	
	/**
	 * Acquire quantity out for the given lotname.
	 * 
	 * Lot can be a wildcard, e.g. '40V49-L001%'
	 * 
	 * @param lotname
	 * @param item
	 */
	public String findQtyOutForWafer(String lotname,String item);
		

	/**
	 * Acquire information for the given lotname and item.
	 * 
	 * Name can be a wildcard, e.g. '40V49-L001%
	 * 
	 * @param lotname
	 * @param item
	 */
	public LotVO findLotByNameItem(String lotname, String item);
	
	
	/**
	 * Returns all the probing locations of the given lot
	 * 
	 * @param lotname the lot for which we want to find the probe locations
	 * @return the probe location(s) on which piece data is available for the given lot
	 */
	public List<String> findProbeLocationsForLot(String lotname);
	
	
	/**
	 * Returns True or False depending on the inkless sampling status of the lot
	 * 
	 * @param lotname for which we want to determine if inkless or not
	 * @return True in case of an Inkless lot, False in case not inkless
	 */
	public boolean isInkless(String lotname);
	
	/**
	 * Wether shipment exception is flagged for the given lot this is removed.
	 *
	 * @param lotname
	 */
	public void clearShippingExceptionForLotname(String lotname) throws IOException;

	/**
	 * Returns one entry per row of the genealogy query for the lot, with original lot, lot number,
	 * origin, type, object types and creation date. The name is bound as given, with no wildcard
	 * added. No rows gives an empty list.
	 */
	List<LotGenealogy> lotGenealogy(String lotname);
}
