/*
 * Declares one lookup that returns the reference dies for an item.
 */
package com.quariro.viiper.partner.dao;

import com.quariro.viiper.partner.model.ReferenceDie;

import java.util.List;

public interface ReferenceDieDao {
    List<ReferenceDie> getReferenceDiesByItem(String item);
}
