/*
 * Classifies an SMS as spam, ham or undecided from a keyword-weight model. A singleton loads the
 * model once, from the app's files directory or else from the bundled assets, reading it through
 * XorInputStream with its default key and falling back to a plain read of the same bytes.
 * scoreText gathers keyword and number features from the sender and body, keeps those the model
 * has weights for, and combines two or more weights into a score between 0 and 1 with chi-square
 * tail probabilities. classify compares that score with the two cutoffs loaded from the model.
 */
package ellanix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class NaiveBayesianSpamFilter implements TextSpamFilter {
	private static NaiveBayesianSpamFilter instance;
	private Context context;
	/**
	 * Read once when the class loads; every log call below is guarded by it.
	 */
	private static boolean debug = Config2.debugMode;
	
	/**
	 * Set only after the keyword count in the model has been validated, but the cutoffs are
	 * assigned earlier in the same read.
	 */
	private int modelVersion;
	//min keyword length
	private int minLength = 144;
	//max keyword length
	private int maxLength = 0;
	//high score
	private double spamCutOff = 0.91;
	//low score
	private double hamCutOff = 0.66;
	//base score
	private  double defaultScore = 0.5;
	
	/**
	 * Holds the active model, keyword to weight; extractKeywords and lookupKeywordScores both
	 * query it.
	 */
	private WordFeatureMap keywords = new WordFeatureMap();
	
	/**
	 * Keeps the application context so the singleton is not tied to the caller's context; load
	 * failures are only logged, leaving the default cutoffs and an empty model.
	 */
	private NaiveBayesianSpamFilter(Context context){
		this.context=context.getApplicationContext();
        try {
            init();
        } catch (Exception e) {
            if(debug)Log.d("NaiveBayesianTextSpamFilterUtils", e.toString(),e);
        } 
	}
	
	/**
	 * The first call creates the instance with its context; later calls ignore their argument.
	 */
	public static NaiveBayesianSpamFilter getInstance(Context context){
		if(instance==null)instance=new NaiveBayesianSpamFilter(context);
		return instance;
	}
	
	/**
	 * Scores at or above spamCutOff give 1, at or below hamCutOff give 3, anything strictly
	 * between gives 2; with the default cutoffs a neutral 0.5 gives 3.
	 */
	@Override
	public SpamSmsInfo classify(String number,String content) {
		double s = scoreText(number,content);
        int categoryId=2;
        if (s >= spamCutOff) {
            categoryId=1;
        } else if (s <= hamCutOff) {
        	categoryId=3;
        } 
		return new SpamSmsInfo(categoryId, 52);
	}
	/**
	 * Load keywords
	 */
	public boolean loadModel() {
		// True only when the model in the files directory was read; any asset load reports false
		// even when it succeeds.
		boolean loadModelSucess = false;
        try {
            long s = System.currentTimeMillis();
            //load encrypted keywords
        	File modelFile = new File(context.getFilesDir()+"/ye_antispam", "ye_model.db");
            // The downloaded model takes priority over the one bundled in assets.
            if (modelFile.exists()) {
                if(debug)Log.d("NaiveBayesianTextSpamFilterUtils", "load kw db from:" + modelFile.getAbsolutePath());
                try {
                    loadModelSucess = loadFromStream(new FileInputStream(modelFile));
                    if (!loadModelSucess) {
                        // The asset result is ignored, so the method still returns false here.
                        loadFromStream(context.getAssets().open("model.db"));
                    }
                } catch (Exception e) {
                    if(debug)Log.d("NaiveBayesianTextSpamFilterUtils", e.toString(),e);
                    // Exceptions thrown by this fallback are caught by the outer handler and only
                    // logged.
                    loadFromStream(context.getAssets().open("model.db"));
                    loadModelSucess = false;
                }
            } else {
                if(debug)Log.d("NaiveBayesianTextSpamFilterUtils", "load kw db from assets/model.db");
                loadFromStream(context.getAssets().open("model.db"));
                loadModelSucess = false;
            }
            long e = System.currentTimeMillis();
            if(debug)Log.d("NaiveBayesianTextSpamFilterUtils", "kw init complete,time used(ms):" + (e - s));
        } catch (Exception e) {
        	if(debug)Log.w("NaiveBayesianTextSpamFilterUtils", e.toString(),e);
        }

        return loadModelSucess;
    }
	
	private void init() {
        loadModel();
    }
	
	/**
	 * Returns false only when both the decoded and the plain read reject the format; IOException
	 * and OutOfMemoryError-derived IOException pass through to the caller.
	 */
	private boolean loadFromStream(InputStream input) throws IOException {
        boolean result = true;
        BufferedInputStream bufferedInput = null;
        try {
            //fallback to unencrypted stream if necessary
            bufferedInput = new BufferedInputStream(input);
            try {
                // The limit bounds how much the decoded attempt may consume; if it reads past
                // 1048576 bytes, reset throws IOException instead of rewinding.
                bufferedInput.mark(1048576);
                readKeywords(new XorInputStream(bufferedInput,XorInputStream.DEFAULT_KEY));
            } catch (IllegalArgumentException e) {
                // Rewinds to the first byte so the same data can be parsed as plain.
                bufferedInput.reset();
                if (debug) Logger.debug("NaiveBayesianTextSpamFilterUtils","input stream is not encrypted, read without decrypting");
                try {
                	readKeywords(bufferedInput);
                } catch (IllegalArgumentException e2) {
                    if (debug) Logger.debug("NaiveBayesianTextSpamFilterUtils","bad input file format");
                    result = false;
                }
            }
        } finally {
            // Closes the buffer and with it the stream passed in, so callers must not reuse it.
            IoUtils.close(bufferedInput);
        }

        return result;
    }
    

    /**
     * Read model db
     * 
     * @param input
     * @throws IOException
     */
    private void readKeywords(InputStream input) throws IOException {
        // Format: int version, float hamCutOff, float spamCutOff, int keyword count, int byte
        // length, that many UTF-8 bytes of tab-separated keywords, then one float weight per
        // keyword.
        DataInputStream dataInput = null;
        try {
            dataInput = new DataInputStream(input);
            
            //modelVersion+hamCutOff+spamCutOff+keyWordCount	
            int version = dataInput.readInt();
            // Both cutoffs are overwritten before any check, so a read that later throws still
            // leaves these values.
            hamCutOff = dataInput.readFloat();
            spamCutOff = dataInput.readFloat();
            
            int keyWordScounts = dataInput.readInt();
            // A count outside 0 to 500000 marks the data as unreadable in this form, which
            // triggers the plain retry in loadFromStream.
            if (keyWordScounts > 500000 || keyWordScounts < 0) {
                throw new IllegalArgumentException("bad input file format");
            }
            
            //keywords string
            int kwStrLen = dataInput.readInt();
            
            if (kwStrLen < 0 || kwStrLen > 10 * 1024 * 1024) {
                // suppose size of encoded keywords larger then 10M, there must be something wrong
                throw new IllegalArgumentException("bad input file format");
            }
            byte[] kwBytes = new byte[kwStrLen];

            // read may return fewer bytes than asked, so it loops; at end of stream it stops and
            // the missing bytes stay zero.
            int readed = 0;
            while (readed < kwStrLen) {
                int n = dataInput.read(kwBytes, readed, kwStrLen - readed);
                if (n < 0) break;
                readed += n;
            }
            if (debug) Logger.debug("NaiveBayesianTextSpamFilterUtils", "readed: " + readed + " expected: " + kwStrLen);

            // String.split drops trailing empty strings, and an empty byte block yields one empty
            // string, so the declared count must match exactly.
            String[] keyWordArr = new String(kwBytes, "UTF-8").split("\t");
            if (keyWordArr.length != keyWordScounts) {
                throw new IllegalArgumentException("bad input file format");
            }
            
            modelVersion = version;
            
            //sorted keywords, temporarily by hashedKey
            TreeMap<Integer, Pair<String, Float>> keywords = new TreeMap<Integer, Pair<String, Float>>();
            
            //pairs
            int keywordLen=keyWordArr.length;
            // Weights follow the keyword bytes in the same order as the keywords.
            for (int i =0 ;i<keywordLen;i++) {
                float weight = dataInput.readFloat();

                String keyword = keyWordArr[i];
                // Neither bound is reset between loads, so a reload can only widen the range used
                // by extractKeywords.
                minLength = Math.min(keyword.length(), minLength);
                maxLength = Math.max(keyword.length(), maxLength);
                
                // Keywords with equal hashCode replace each other, the later one kept, so the
                // final model can hold fewer entries than the count.
                keywords.put(keyword.hashCode(), new Pair<String, Float>(keyword, weight));
            }
            
            // The live model is replaced only after the whole file parsed, so a failed read leaves
            // the previous keywords in place.
            this.keywords.clear();
            this.keywords.ensureCapacity(keywordLen);
            
            for (Map.Entry<Integer, Pair<String, Float>> e : keywords.entrySet()) {
                Pair<String, Float> p = e.getValue();
                this.keywords.put(p.first, p.second);
            }
            keywords.clear();
            if (debug) Logger.debug("NaiveBayesianTextSpamFilterUtils", "decoded " + this.keywords.size() + " kw");
        }catch (OutOfMemoryError e) {
            if (debug)e.printStackTrace();
            // Turned into IOException so loadModel's handler catches it instead of the error
            // escaping.
            throw new IOException(e.toString());
        }
        // The stream is left open: loadFromStream closes it, and after a failed decrypted read it
        // must still reset the stream and read it again without decrypting.

    }
	
    /** 
     * Score text spam
     * 
     * @param number
     * @param body
     * @return spam score
     */
    @SuppressLint("DefaultLocale") 
    private double scoreText(String number, String body) {
        // An empty or null body skips feature extraction and returns 0.5.
        if (TextUtils.isEmpty(body)) {
            return defaultScore;
        }

        // Lowercasing comes before extraction, so model keywords must be stored in lower case to
        // match.
        String normalizedNumber = PhoneNumbers.normalize(number);
        body = body.toLowerCase();
       
        //number,normalizedNumber,body	
        Set<String> features = extractFeatures(number, normalizedNumber, body);

        //proper words	
        Map<String, Float> interestingWords = lookupKeywordScores(features);

        // Fewer than two matched features also give the 0.5 default.
        double s = combineProbabilities(interestingWords);
        if(debug){
        	Map<String, Object> hits = new LinkedHashMap<String, Object>();
            hits.putAll(interestingWords);
            hits.put("p", s);           
	        Logger.info("NaiveBayesianTextSpamFilterUtils", "body: "+body+"\texplain: "+hits.toString()+"\tcutOff[spamCutOff: "+spamCutOff+" hamCutOff: "+hamCutOff+"]");
        }
        return s;
    }

    /**
     * Extract keywords and number features 
     * 
     * @param oriNumber
     * @param normalizedNumber
     * @param body
     * @return features
     */
    private Set<String> extractFeatures(String oriNumber, String normalizedNumber, String body) {
        // A LinkedHashSet collapses repeated keywords and numbers, so each feature's weight is
        // counted once however often it occurs.
        Set<String> features = new LinkedHashSet<String>();

        //normalize body	
        body = AntiSpamFileUtils.normalizeText(ContentFilter.getInstance(context,0).filter(body));
        // Whitespace is stripped from the raw sender so it is used as one token when no normalized
        // form exists.
        String sOriNumber = oriNumber;
        if (!TextUtils.isEmpty(oriNumber)) {
            sOriNumber = oriNumber.trim().replaceAll("\\s", "");
        }
        
        //keywords	
        features.addAll(extractKeywords(body));

        //numbers	
        features.addAll(extractNumberFeatures(sOriNumber, normalizedNumber, body));

        return features;
    }

    /**
     * Extract keywords
     * @param body
     * @return keywords
     */
    private Set<String> extractKeywords(String body) {
        // Walks the body from its end toward its start, with next as the exclusive end of the
        // unread part.
        Set<String> keywords = new LinkedHashSet<String>();

        //last word start index(end word excluded)
        int next = body.length();
        int prev, prevBak, kwB;

        String w;
        // Stops once fewer than minLength characters remain before next.
        while (next >= minLength) {
            char pc = body.charAt(next - 1);
            
            //find a word	
            if (AntiSpamFileUtils.isWordChar(pc)) {
                //find the word start charaster	
                prev = next - 1;
                // A run of word characters ending at next is taken whole as a feature, whether or
                // not the model knows it.
                prev = findWordStart(body, prev);

                w = body.substring(prev, next);
                keywords.add(w);
                
                //word end	
                next = prev;
            }

            w = null;
            //find maxlength but not over the whole word	
            kwB = prev = next;

            // Candidate lengths start at the longest model keyword, capped by the characters left.
            kwB = Math.min(maxLength, kwB);

            // Tries substrings ending at next from longest to shortest and keeps the first one in
            // the model; with keys "free" and "ee" before a text ending in "free", "free" is found
            // first.
            while (kwB > 0) {
                prevBak = prev;
                prev = Math.max(0, next - kwB);

                w = body.substring(prev, next);
                if (this.keywords.containsKey(w)) break;

                w = null;
                prev = prevBak;

                --kwB;
            }

            if (w != null) {
                //word end	
                next = prev;
                keywords.add(w);
            } else {
                // No known keyword ends here, so the scan moves one character left.
                --next;
            }
        }
        
        return keywords;
    }

    /**
     * extract number feature
     * 
     * @param number
     * @param normalizedNumber
     * @param body
     * @return features
     */
    private Set<String> extractNumberFeatures(String number, String normalizedNumber, String body) {
        // The sender feature is "N:" plus the normalized number, else the stripped raw number,
        // else "EMPTY", so a missing sender is still one feature.
        Set<String> features = new LinkedHashSet<String>();

        //PN	
        if (!TextUtils.isEmpty(normalizedNumber)) {
            features.add("N:" + normalizedNumber);
        } else {
            features.add("N:" + (TextUtils.isEmpty(number) ? "EMPTY" : number));
        }
        

        features.addAll(AntiSpamFileUtils.extractNumbers(body));

        return features;
    }

    /**
     * Find word start index
     * 
     * @param body
     * @param prev
     * @return word start index
     */
    private int findWordStart(String body, int prev) {
        // Moves left while characters are word characters; if index 2 is not one and 3 and 4 are,
        // starting at 4 returns 3.
        while (prev >= 0) {
            if (!AntiSpamFileUtils.isWordChar(body.charAt(prev))) break;
            --prev;
        }

        //word start			
        ++prev;
        return prev;
    }

    /**
     * Lookup keywords score
     * 
     * @param features
     * @return scores
     */

    private Map<String, Float> lookupKeywordScores(Set<String> features) {
        // Features without a model weight are dropped, so number features count only if the model
        // holds matching "N:" entries.
        Map<String, Float> interestingWords = new LinkedHashMap<String, Float>();

        Float f;
        for (String feature : features) {
            f = keywords.get(feature);
            if (null != f) {
                interestingWords.put(feature, f);
            }
        }

        return interestingWords;
    }

    /**
     * Combine probabilities
     * 
     * @param probs
     * @return p
     */
    private double combineProbabilities(Map<String, Float> probs) {
        double p = 1.0;

        int sz = probs.size();

        // One or no hits give no evidence, so the neutral default is returned.
        if (sz < 2) return defaultScore;
        
        Collection<Float> vals = probs.values();
        
        double mult1 = 1.0;
        double mult2 = 1.0;
        
        double exp1 = 0.0;
        double exp2 = 0.0;
        
        double log_sum1;
        double log_sum2;
        double w;
        for (Float f : vals) {
            w = f.floatValue();
            log_sum1 = Math.log(1 - w);
            log_sum2 = Math.log(w);
            p += log_sum1 - log_sum2;
            
            mult1 *= 1 - w;
            mult2 *= w;
            
            // Products of many small weights would underflow to zero, so below 1e-200 they are
            // split into a mantissa and a binary exponent kept in exp1 or exp2.
            if (mult1 < 1.0E-200) {
                ScaledDouble a = toScaled(mult1);
                mult1 = a.mantissa;
                exp1 += a.exponent;
            }
            if (mult2 < 1.0E-200) {
                ScaledDouble a = toScaled(mult2);
                mult2 = a.mantissa;
                exp2 += a.exponent;
            }
        }

        // Rebuilds the natural log of each full product from the scaled parts, using ln 2 for the
        // binary exponent.
        log_sum1 = Math.log(mult1) + exp1 * Math.log(2);
        log_sum2 = Math.log(mult2) + exp2 * Math.log(2);

        // For weights 0.9 and 0.9: product of 1-w is 0.01, chi is 9.21 with 4 degrees, tail 0.056,
        // so p1 is 0.944; product of w is 0.81, tail 0.981, so p2 is 0.019.
        double p1 = 1 - chiSquareProbability(-2 * log_sum1, 2 * sz);
        double p2 = 1 - chiSquareProbability(-2 * log_sum2, 2 * sz);

        // With those numbers the score is (1 + 0.944 - 0.019) / 2 = 0.962, which classify maps to
        // 1; p1 and p2 lie in [0, 1], so the score does too.
        p = (1.0 + p1 - p2) / 2;

        return p;
    }

    /**
     * Splits a double into mantissa and binary exponent with value equal to mantissa times 2 to
     * the exponent and the mantissa at most 1 in size.
     */
    public static ScaledDouble toScaled(double value) {
        ScaledDouble scaledValue = new ScaledDouble();
        long bits = Double.doubleToLongBits(value);
        // Zero fails value + value != value, and zero, NaN and infinities come back unchanged with
        // exponent 0.
        if (!Double.isNaN(value) && value + value != value && !Double.isInfinite(value)) {
            boolean negative = bits < 0;
            int exponent = (int) ((bits >> 52) & 0x7ffL);
            long mantissa = bits & 0x000fffffffffffffL;
            // Subnormals have a stored exponent of 0 but scale as 1 and have no implicit leading
            // bit.
            if (exponent == 0) {
                exponent++;
            } else {
                mantissa = mantissa | (1L << 52);
            }

            // Subtracting the bias 1023 and the 52 fraction bits makes the integer mantissa times
            // 2 to this exponent equal the value.
            exponent = exponent - 1075;

            double mantissadbl = mantissa;
            // For 0.75 the integer mantissa is 0.75 times 2 to 53 with exponent -53; 53 halvings
            // give mantissa 0.75 and exponent 0.
            while (mantissadbl > 1.0) {
                mantissa = mantissa >> 1;
                exponent++;
                mantissadbl = mantissadbl / 2.0;
            }

            if (negative) mantissadbl = mantissadbl * -1.0;

            scaledValue.exponent = exponent;
            scaledValue.mantissa = mantissadbl;
        } else {
            scaledValue.exponent = 0;
            scaledValue.mantissa = value;
        }

        return scaledValue;
    }

    /**
     * Sums e^-m times m^i/i! for i from 0 to dof/2 - 1, the upper tail of a chi-square with even
     * degrees of freedom; callers always pass an even count.
     */
    private double chiSquareProbability(double chi_value, int dof) {
        double m = chi_value / 2;
        double sum = Math.exp(-m);
        double term = sum;
        for (int i = 1; i < dof / 2; ++i) {
            term *= m / i;
            sum += term;
        }

        // Capped at 1 so rounding cannot push the probability past one.
        return Math.min(sum, 1.0);
    }

}
