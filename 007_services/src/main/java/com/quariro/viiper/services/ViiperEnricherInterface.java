package com.quariro.viiper.services;

import com.quariro.dto.LotVO;

/**
 * Service interface for enriching lot information from the VIIPER database.
 *
 */
public interface ViiperEnricherInterface {

     /**
      * Enriches a lot by its name and item with default probe location
      * @param lotname
      *         the name of the lot (e.g. 201425406)
      * @param item
      *         the item name (e.g. B2C48MMC-601_G)
      * @param defaultProbeLocation the default probe location
      * @return
      *         the LotVO object with the requested lot information
      */
     LotVO findLotInformationByLotnameAndItemWithDefaultProbeLocation(String lotname, String item, String defaultProbeLocation);

     /**
      * Enriches a lot by its name and item
      * @param lotname
      *         the name of the lot (e.g. 201425406)
      * @param item
      *         the item name (e.g. B2C48MMC-601_G)
      * @return
      *         the LotVO object with the requested lot information
      */
     LotVO findLotInformationByLotnameAndItem(String lotname, String item);

}
