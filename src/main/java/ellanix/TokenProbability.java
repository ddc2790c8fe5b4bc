/*
 * Holds one entry of a per-category score list: the token, or the category id for the prior entry,
 * the category it was scored against and its probability. Equality and hashing use only the token,
 * so entries for one token under different categories are equal.
 */
package ellanix;

import com.daldato.optimizer.engine.antispam.model.Category;

/**
 * 单个token的概率 Description: 模型的核心，token的各个概率
 * 
 */
public class TokenProbability
{
    private String token;

    private Category category;

    private double probability;

    private int count;

    public TokenProbability(String token, Category category,
            double probability)
    {
        this.token = token;
        this.category = category;
        // No member of this class changes count after construction, so toString always prints
        // count=0.
        this.count = 0;
        this.probability = probability;
    }

    public double getProbability()
    {
        return this.probability;
    }

    public String getToken()
    {
        return token;
    }

    /**
     * Hashes the token alone, matching equals, so entries that differ only in category collide in
     * hash-based collections.
     */
    public int hashCode() {
    	return token.hashCode();
    }
    
    public boolean equals(Object obj) {
    	boolean equals = false;
    	
    	if(obj != null && obj instanceof TokenProbability) {
    		TokenProbability tp = (TokenProbability) obj;
    		equals = this.token.equals(tp.getToken());
    	}
    	
    	return equals;
    }
    
    public String toString()
    {
        return String.format("[id=%s,category=%s,count=%d,prob=%f]",
                token, category, count, probability);
    }

}
