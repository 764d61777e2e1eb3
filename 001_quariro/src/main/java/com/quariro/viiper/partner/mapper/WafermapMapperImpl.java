/*
 * Runs wafer map statements through a MyBatis SqlSession, with one session call per method. Each
 * statement id is the WafermapMapper interface's fully qualified name plus the method name, so the
 * mapped statements must be declared under that namespace with matching ids. Nothing here commits
 * or closes the session; that is left to whoever supplies it.
 */
package com.quariro.viiper.partner.mapper;

import com.google.common.collect.ImmutableMap;
import com.quariro.viiper.partner.model.Wafermap;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * This class does stuff with wafermaps.
 *
 */
public class WafermapMapperImpl implements WafermapMapper {

    private final SqlSession sqlSession;

    public WafermapMapperImpl(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public void save(Wafermap wafermap) {
        sqlSession.insert("com.quariro.viiper.partner.mapper.WafermapMapper.save", wafermap);
    }

    public List<Wafermap> findByMD5sum(String md5sum) {
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByMD5sum", md5sum);
    }

    public List<Wafermap> findByWafername(String wafername) {
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByWafername", wafername);
    }

    public List<Wafermap> findByMD5sumAndNotConfirmed(String md5sum) {
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByMD5sumAndNotConfirmed", md5sum);
    }

    public List<Wafermap> findByWafernameAndNotConfirmed(String wafername) {
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByWafernameAndNotConfirmed", wafername);
    }

    public List<Wafermap> findByLotname(String lotname) {
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByLotname", lotname);
    }

    public List<Wafermap> findByLotnameWafernumber(String lotname, int wafernumber) {
        // The two values are bound by name, so the statement must refer to lotname and
        // wafernumber; Guava's ImmutableMap.of throws NullPointerException if lotname is null.
        ImmutableMap<String, Object> parameters = ImmutableMap.of("lotname", lotname, "wafernumber", wafernumber);
        return sqlSession.selectList("com.quariro.viiper.partner.mapper.WafermapMapper.findByLotnameWafernumber", parameters);
    }

    public void update(Wafermap wafermap) {
        sqlSession.update("com.quariro.viiper.partner.mapper.WafermapMapper.update", wafermap);
    }
}
