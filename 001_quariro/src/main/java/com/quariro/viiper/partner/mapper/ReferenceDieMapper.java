package com.quariro.viiper.partner.mapper;

import com.quariro.viiper.partner.model.ReferenceDie;

import java.util.List;

/**
 * This class looks up reference dies from the database.
 *
 */
public interface ReferenceDieMapper {

    /**
     * Returns the reference dies for one item as a list, which may be empty.
     */
    List<ReferenceDie> findByItem(String item);

}
