/*
 * Classifies an incoming SMS into one of the model's categories with a naive Bayes score. The
 * constructor loads a model into the shared categories list and wordFeatures map, trying a binary
 * layout first and then a tab-separated text layout, and sets loaded only when at least one
 * category was parsed. classifyText extracts tokens from the sender and body, builds one
 * probability list per category headed by that category's prior, sums the log10 of each list and
 * picks the highest score. The shortest and longest token lengths seen while loading bound the
 * longest-match segmentation of the body, so a model must be loaded before classifying.
 */
package ellanix;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BayesianTextClassifier implements SmsCategorizer
{

	private static final String TAG = "BayesianTextClassifier";

	// 每个类别的概率列表（含先验概率）至少要有3项
	private static final int THRESHOLD_MIN_TOKEN_COUNT = 3;

	private static BayesianTextClassifier instance = null;
	private static final boolean debug = Config2.debugMode;

	/**
	 * 全部的分类
	 */
	private List categories = new ArrayList();

	/**
	 * 语料库
	 */
	private WordFeatureMap wordFeatures = new WordFeatureMap();

	/**
	 * WordFeature种最小字长和最大字长(从这个数据库中分词)。
	 */
	private int minTokenLength = 144;
	/**
	 * Both bounds only widen as words are read and keep their values across reloads; segmentWords
	 * stops once fewer than minTokenLength characters remain and tries substrings of at most
	 * maxTokenLength characters.
	 */
	private int maxTokenLength = 0;

	/**
	 * 用作计算的因子。这个值起到拉平概率的作用。 通过 priorWeight + count ，来将先验概率拉平为 0.1
	 */
	private int priorWeight = 10;
	/**
	 * Used with priorWeight by smoothedProbability: a category with count 90 gives (0 + 10 * 0.1)
	 * / (90 + 10) = 0.01.
	 */
	private double priorProbability = 0.1d;

	/**
	 * Context.
	 */
	private Context appContext;

	/**
	 * 模型是否load成功
	 */
	private boolean loaded = false;

	/**
	 * 获取分类器的实例
	 * 
	 * @return
	 */
	public static final BayesianTextClassifier getInstance(Context ctx)
	{
		// The first call creates the instance and later calls return it, whatever context they
		// pass.
		if (instance == null)
		{
			instance = new BayesianTextClassifier(ctx);
		}

		return instance;
	}

	public BayesianTextClassifier(Context ctx)
	{
		// The application context is kept and used for file, asset and ContentFilter access.
		appContext = ctx.getApplicationContext();
		// The model loads synchronously, so the first getInstance call bears the full load time.
		loadModel();
	}

	/**
	 * 对短信进行分类
	 */
	@Override
	public Category categorize(SmsInMessage smi)
	{
		// A null message yields DEFAULT without touching the model.
		Category result = Category.DEFAULT;

		if (smi != null)
		{
			result = classifyText(smi.address, smi.body);
		}

		return result;
	}

	/**
	 * 加载模型文件: 优先使用外存的模型文件，如果文件不存在或者外存的模型文件出现异常，则使用assets的模型文件。
	 */
	public boolean loadModel()
	{
		// True only when the external file was read and produced categories; every asset load
		// reports false, so the return value tells whether the external model is active.
		boolean result = false;

		InputStream inputStream = null;
		try
		{
			long beforeTime = System.currentTimeMillis();

			// The external model sits at files/ye_antispam/ye_nbc.db under the app's private files
			// directory.
			File mfile = new File(appContext.getFilesDir()
					+ "/ye_antispam", "ye_nbc.db");

			if (mfile.exists())
			{
				if (debug)
				{
					Logger.debug(TAG, "load nbc db from:"
							+ mfile.getAbsolutePath());
				}
				try
				{
					// 从外存加载模型
					result = readDatabase(new FileInputStream(mfile)) && loaded;
					// If the external file matched neither format or held no categories, the
					// bundled asset model is loaded over whatever it left.
					if (!result)
					{
						readDatabase(appContext.getAssets().open("nbc.db"));
					}
				}
				catch (Exception ex)
				{
					// 可能外存的模型出现了错误,启用assets下的版本
					if (debug)
					{
						ex.printStackTrace();
					}
					// Any exception while reading the external file, including an IOException,
					// switches to the asset model.
					readDatabase(appContext.getAssets().open(
							"nbc.db"));
					result = false;
				}
			}
			else
			{
				if (debug)
				{
					Logger.debug(TAG, "load nbc db from assets/nbc.db");
				}
				// Without an external file the asset model is the only source.
				readDatabase(appContext.getAssets().open(
						"nbc.db"));
				result = false;
			}

			long afterTime = System.currentTimeMillis();

			if (debug)
			{
				Logger.debug(TAG,
						"nbc init complete,time used(ms):"
								+ (afterTime - beforeTime));
			}
		}
		catch (Exception e)
		{
			if (debug)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			IoUtils.close(inputStream);
		}

		return result;
	}

	/**
	 * 对短信分类：对每个类别累加其先验概率与各token条件概率的log10值，取分数最大的类别。
	 * 使用log形式计算是为避免概率乘积得到的数值精度下溢的问题：
	 * log(P(d1|S) * P(d2|S) * ... * P(dn|S)) 等于
	 * log(p(d1|S)) + log(p(d2|S)) + …+ log(p(dn|S))。
	 * 
	 * @param address
	 *            发送方号码
	 * @param messageBody
	 *            待分类的短信文本串
	 * @return 分数最大的类别；模型未加载、文本为空或匹配项不足时返回默认类别
	 */
	public Category classifyText(String address, String messageBody)
	{
		// An unloaded model or an empty body returns DEFAULT before any tokenizing.
		if (!loaded || TextUtils.isEmpty(messageBody))
		{
			return Category.DEFAULT;
		}

		Category category = null;

		// Collect the observed features
		Collection tokens = extractFeatures(address, messageBody);

		// weights holds one list per category in the same order as categories, so index i in
		// weights, scores and categories refers to one category.
		List weights = buildTokenScores(tokens);

		double scores[] = sumLogProbs(weights);

		// Keep track of the category with the highest probability
		// Pick the max category
		int argmax = argMax(scores);

		category = (Category) categories.get(argmax);
		// Every category list starts with the prior and gets one entry per known token, so all
		// lists have the same size; a message with only one known token gives size 2, below the
		// threshold of 3, and is returned as DEFAULT.
		List weight2 = (List) weights.get(argmax);

		// If it does not meet the min number of MIN_TOKEN_COUNT, treat the
		// msg as the default category.
		if (weight2.size() < THRESHOLD_MIN_TOKEN_COUNT)
		{
			category = Category.DEFAULT;
		}

		if (debug)
		{
			// Debug-only explanation listing each token of the winning category with its
			// probability.
			Map<String, Object> ret = new HashMap<String, Object>();
			// explain
			List<String> weightStr = new ArrayList<String>();
			for (TokenProbability tp : (List<TokenProbability>) weight2)
			{
				weightStr.add(String.format("%s:%f", tp.getToken(),
						tp.getProbability()));
			}

			ret.put("category", category);
			ret.put("tokens", tokens);
			ret.put("score", scores[argmax]);
			ret.put("explain", weightStr);
			Logger.debug(TAG, "body: " + messageBody + "\texplain: "
					+ ret.toString());
		}

		return category;
	}

	/**
	 * 提取特征
	 * 
	 * @param address
	 * @param messageBody
	 * @return
	 */
	private Collection extractFeatures(String address, String messageBody)
	{
		// 提取短信的token，
		// 第一步将整个语料中出现过的单词都先分出来，
		// 第二步按照规则提取号码和特殊token
		Collection tokens = new HashSet();

		// The body is filtered and normalized before segmentation, so dictionary lookups see the
		// normalized text.
		messageBody = ContentFilter.getInstance(appContext, 0)
				.filter(messageBody);
		messageBody = AntiSpamFileUtils.normalizeText(messageBody);

		// 尝试提取电话号码
		if (!TextUtils.isEmpty(address))
		{
			// Whitespace inside the sender is removed so a spaced sender string reads as one
			// value.
			address = address.trim().replaceAll("\\s", "");
		}

		String cleanphone = AntiSpamFileUtils.cleanPhoneNumber(address);

		// 提取词典词
		tokens.addAll(segmentWords(messageBody));
		// 提取特殊token
		tokens.addAll(tokenFeatures(address, cleanphone, messageBody));

		// tokens is a HashSet, so a word that appears several times counts once in every score.
		return tokens;
	}

	/**
	 * 构建单个token的概率：模型的核心
	 * 
	 * @param tokens
	 * @return
	 */
	private List buildTokenScores(Collection tokens)
	{

		// 2阶list，类别 --> token
		List weights = new ArrayList();

		int size = categories.size();

		// initial
		for (int i = 0; i < size; i++)
		{
			List weight = new ArrayList();
			Category category = (Category) categories.get(i);
			// The prior entry uses the category id as its token and the category's own
			// probability.
			weight.add(new TokenProbability(category.getId(), category, category
					.getProbability()));

			weights.add(weight);
		}

		// 特征权重
		for (Iterator it = tokens.iterator(); it.hasNext();)
		{
			String feature = (String) it.next();

			// Each feature maps to a float array indexed in the same order as categories.
			float[] props = (float[]) wordFeatures.get(feature);

			// A feature missing from the model is skipped and adds nothing to any category.
			if (props == null)
			{
				if (debug)
				{
					Logger.debug(TAG, "missing token feature: " + feature);
				}
				continue;
			}

			for (int i = 0; i < size; i++)
			{
				Category category = (Category) categories.get(i);
				List weight = (List) weights.get(i);

				double prob;
				if (props != null)
				{
					prob = props[i];
				}
				else
				{
					// 如果该特征在语料中没有见到过，则使用smooth计算。
					prob = smoothedProbability(0, category.getCount(),
							priorWeight, priorProbability);
				}

				// new probability element
				weight.add(new TokenProbability(feature, category, prob));
			}
		}

		return weights;
	}

	/**
	 * 计算各个分类的分数
	 * 
	 * @param weights
	 * @return
	 */
	private double[] sumLogProbs(List weights)
	{
		int size = weights.size();
		double logSums[] = new double[size];

		for (int i = 0; i < size; i++)
		{
			List weight = (List) weights.get(i);
			for (Iterator it = weight.iterator(); it.hasNext();)
			{
				TokenProbability tp = (TokenProbability) it.next();
				// Math.log10 of 0 is negative infinity, so a stored zero drives that category's
				// sum to negative infinity; if every sum is negative infinity, argMax returns 0.
				logSums[i] += Math.log10(tp.getProbability());
			}
		}

		return logSums;
	}

	/**
	 * 找到最大的数（如果出现相同的最大的数，返回靠前的值）
	 * 
	 * @param array
	 * @return
	 */
	private int argMax(double[] array)
	{
		// classifyText only runs with a loaded, non-empty category list, so index 0 is a valid
		// category there.
		if (array == null || array.length == 0)
		{
			return 0;
		}

		double max = array[0];
		int pos = 0;
		for (int i = 1; i < array.length; i++)
		{
			// The strict comparison keeps the first maximum: [-3, -2, -2] yields 1.
			if (array[i] > max)
			{
				max = array[i];
				pos = i;
			}
		}

		return pos;
	}

	/**
	 * 读取分类器的数据
	 * 
	 * @param inputStream
	 * @throws IOException
	 */
	private boolean readDatabase(InputStream inputStream) throws IOException
	{
		InputStream bis = null;
		try
		{
			boolean ret = false;

			// Buffering allows mark and reset, so the text parser can reread the same bytes after
			// the binary attempt fails.
			bis = new BufferedInputStream(inputStream);

			try
			{
				// reset only succeeds if the binary attempt consumed no more than 1,048,576 bytes
				// past the mark before failing.
				bis.mark(1024 * 1024);
				// Only IllegalArgumentException leads to the text attempt. An IOException from the
				// stream goes to the caller.
				// The wrapper keeps bis open so that reset can still return to the mark.
				loadBinary(new FilterInputStream(bis)
				{
					@Override
					public void close()
					{
					}
				});
				ret = true;
			}
			catch (IllegalArgumentException err)
			{
				if (Config2.debugMode)
				{
					Logger.debug(TAG,
							"input stream is not encrypted, read without decrypting");
				}
				// 开始读取未加密的文件
				bis.reset();
				try
				{
					loadText(bis);
					ret = true;
				}
				catch (IllegalArgumentException err2)
				{
					if (Config2.debugMode)
					{
						Logger.debug(TAG, "bad input file format");
					}
					ret = false;
				}
			}

			return ret;
		}
		finally
		{
			// Closing bis also closes the stream passed in.
			IoUtils.close(bis);
		}
	}

	/**
	 * Parse categories.
	 * 
	 * @param json
	 * @return
	 */
	private List parseCategories(String json)
	{
		// Returns null for empty or malformed JSON; callers check for null and emptiness before
		// using the list.
		List categories = null;

		if (!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray array = new JSONArray(json);
				if (array != null)
				{
					categories = new ArrayList();

					int size = array.length();
					JSONObject obj = null;
					for (int i = 0; i < size; i++)
					{
						obj = array.optJSONObject(i);

						Category category = new Category();
						category.setId(obj.optString("id"));
						category.setDesc(obj.optString("desc"));
						// Missing keys yield defaults from org.json: an empty string for id or
						// desc, 0 for count and NaN for prob.
						category.setCount(obj.optInt("count"));
						category.setProbability(obj.optDouble("prob"));

						categories.add(category);
					}
				}
			}
			catch (JSONException e)
			{
				if (debug)
				{
					e.printStackTrace();
				}
			}
		}

		return categories;
	}

	/**
	 * Set from the binary header and not read anywhere in this class.
	 */
	private int version;

	/**
	 * 从二进制文件中读取计算需要的信息
	 * 
	 * @param in
	 * @throws IOException
	 */
	public void loadBinary(InputStream in) throws IOException
	{
		// Cleared first so a failed load leaves classifyText returning DEFAULT.
		loaded = false;
		DataInputStream dis = null;

		try
		{
			// The binary layout, read with DataInputStream's big-endian encoding, is: an int
			// version, an int JSON length, the UTF-8 category JSON, an int token count, an int
			// byte length, the tab-joined token list, then for each token one float per category.
			dis = new DataInputStream(in);

			// Read version.
			version = dis.readInt();

			// read categories
			int strSize = dis.readInt();

			// 只是为了校验读取的训练数据没有太大才会做这个操作
			if (strSize > 500 * 1000 || strSize < 0)
			{
				// IllegalArgumentException is the signal readDatabase uses to retry in the text
				// format; the category JSON is limited to 0 through 500,000 bytes.
				throw new IllegalArgumentException("bad input file format");
			}

			// 读取分类
			byte[] strBytes = new byte[strSize];
			// A single read call must return the whole JSON block; any other count is treated as a
			// format error.
			int readCount = dis.read(strBytes);
			if (readCount != strSize)
			{
				throw new IllegalArgumentException("bad file format");
			}

			// Categories are cleared only after the header checks pass, so an early format failure
			// leaves the previous categories intact.
			categories.clear();

			String json = new String(strBytes, "UTF-8");
			List parsed = parseCategories(json);
			if (parsed != null && !parsed.isEmpty())
			{
				categories.addAll(parsed);
			}

			// read tokens,
			int tokenCount = dis.readInt();

			// The token list is limited to 0 through 10,485,760 bytes.
			strSize = dis.readInt();
			// 对读取的训练出来的单词字节数做校验
			if (strSize < 0 || strSize > 1024 * 10 * 1024)
			{
				throw new IllegalArgumentException("bad input file format");
			}

			strBytes = new byte[strSize];
			// readFully throws EOFException on a short stream; as an IOException it reaches the
			// caller instead of the text retry.
			dis.readFully(strBytes);

			String line = new String(strBytes, "UTF-8");
			String[] tokens = line.split("\t");
			// String.split drops trailing empty strings, so "a\tb\tc" counts 3 tokens and must
			// match the stored count exactly.
			if (tokens.length != tokenCount)
			{
				throw new IllegalArgumentException("bad file format");
			}

			wordFeatures.clear();
			wordFeatures.ensureCapacity(tokens.length);
			for (String token : tokens)
			{
				minTokenLength = Math.min(token.length(), minTokenLength);
				maxTokenLength = Math.max(token.length(), maxTokenLength);

				// Floats are consumed in token order, categories.size() per token, so the float
				// block must follow the token list in that order.
				int size = categories.size();
				float values[] = new float[size];

				for (int i = 0; i < size; i++)
				{
					values[i] = dis.readFloat();
				}

				wordFeatures.put(token, values);
			}

			loaded = !categories.isEmpty();

			if (debug)
			{
				Logger.debug(TAG, "decode " + wordFeatures.size()
						+ " words");
			}
		}
		catch (OutOfMemoryError e)
		{
			// An allocation failure is swallowed here; loaded stays false.
			if (debug)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			// In readDatabase the stream passed in has a no-op close, so this close leaves the
			// buffered stream open for reset.
			IoUtils.close(dis);
		}
	}

	public void loadText(InputStream in)
	{

		// Text layout: the first line is the category JSON, then each line holds a word followed
		// by tab-separated floats.
		loaded = false;
		BufferedReader reader = null;

		try
		{
			categories.clear();
			wordFeatures.clear();

			// Read categories
			String line = null;

			reader = new BufferedReader(new InputStreamReader(in));

			String json = reader.readLine();
			List parsed = parseCategories(json);
			if (parsed != null && !parsed.isEmpty())
			{
				categories.addAll(parsed);
			}

			// Read word features.
			while ((line = reader.readLine()) != null)
			{
				String[] tokens = line.split("\t");
				String word = tokens[0];

				minTokenLength = Math.min(word.length(), minTokenLength);
				maxTokenLength = Math.max(word.length(), maxTokenLength);

				float values[] = new float[tokens.length];
				for (int i = 1, count = values.length; i < count; i++)
				{
					values[i - 1] = Float.parseFloat(tokens[i]);
				}

				wordFeatures.put(word, values);
			}

			// Any exception, including a bad number, is caught below and leaves loaded false.
			loaded = !categories.isEmpty();
		}
		catch (Exception e)
		{
			if (debug)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 计算大概率值，避免词典中不存在词导致结果为0
	 * 
	 * @param frequency
	 * @param epsilonFrequency
	 * @param epsilon
	 * @param vocabLength
	 * @return
	 */
	private double smoothedProbability(int frequency, int epsilonFrequency,
			int epsilon, double vocabLength)
	{
		// With frequency 0, epsilon 10 and vocabLength 0.1, the numerator is 1, so a category
		// count of 40 gives 1 / 50 = 0.02.
		return (frequency + epsilon * vocabLength)
				/ (epsilonFrequency + epsilon);
	}

	/**
	 * 分词。 Description: segment the message body into words
	 * 
	 * @param messageBody
	 * @return
	 */
	private Collection segmentWords(String messageBody)
	{
		// Scans from the end of the body toward its start: a run of isWordChar characters ending
		// at the cursor is taken whole, then the longest dictionary word ending at the cursor is
		// taken, else the cursor moves back one character.
		List segList = new ArrayList();

		int end = messageBody.length();
		// Stops once the unscanned prefix is shorter than the shortest model word.
		while (end >= minTokenLength)
		{
			if (AntiSpamFileUtils.isWordChar(messageBody.charAt(end - 1)))
			{
				// 找到连续字符的起点
				int intervalStart = findWordStart(messageBody, end - 1);
				segList.add(messageBody.substring(intervalStart, end));
				end = intervalStart;
			}

			// 进行最长匹配
			int maxLen = Math.min(maxTokenLength, end);
			// For a prefix ending in XY, with dictionary entries XY and Y and maxTokenLength 2,
			// the loop tries XY first and takes it, moving the cursor back two characters.
			String maxWord = null;
			int newEnd = 0;
			for (; maxLen > 0; maxLen--)
			{
				// Clamped at 0 so the match never starts before the body.
				int start = Math.max(0, end - maxLen);
				String s = messageBody.substring(start, end);
				if (wordFeatures.containsKey(s))
				{
					maxWord = s;
					newEnd = start;
					break;
				}
			}
			if (maxWord != null)
			{
				segList.add(maxWord);
				end = newEnd;
			}
			else
			{
				// With no match at this position the cursor drops one character and matching
				// resumes from there.
				end--;
			}
		}

		return segList;
	}

	/**
	 * Description: Tokenify the phone number and the text
	 * 
	 * @param fromAddress
	 * @param cleanphone
	 * @param messageBody
	 * @return
	 */
	private Collection tokenFeatures(String fromAddress, String cleanphone,
			String messageBody)
	{
		// The sender token carries the prefix N:, which keeps it apart from body words.
		List tokens = new ArrayList();

		// add from number
		if (!TextUtils.isEmpty(cleanphone))
		{
			tokens.add("N:" + cleanphone);
		}
		else
		{
			// Without a cleaned number, the stripped raw address is used, or EMPTY when there is
			// none.
			tokens.add("N:"
					+ (TextUtils.isEmpty(fromAddress) ? "EMPTY"
							: fromAddress));
		}

		// add special tokens
		tokens.addAll(AntiSpamFileUtils.extractSpecialTokens(messageBody));

		return tokens;
	}

	private int findWordStart(String str, int start)
	{
		// Walks back from start and returns the index just after the nearest character isWordChar
		// rejects, or 0 if the run reaches the start.
		for (int i = start; i >= 0; i--)
		{
			char c = str.charAt(i);
			if (!AntiSpamFileUtils.isWordChar(c))
			{
				return i + 1;
			}
		}

		return 0;
	}

}
