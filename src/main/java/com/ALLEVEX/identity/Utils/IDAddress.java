package com.ALLEVEX.identity.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the first six characters of an ID number to a province-and-district name. Lookups go
 * through the static getAddress, so no instance is needed to resolve a name.
 */
public class IDAddress {
   
	private int birthYear, birthMonth, birthDay;
	private String idNumber;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String streetAddress;
    /**
     * Filled once, when the class is initialised, through an instance initializer on an anonymous
     * HashMap subclass. Keys must be exactly six characters to match a prefix. Several codes share
     * a name (350420 and 350481 both give 福建省永安市), so the name alone does not identify the code. A
     * repeated key would keep only its last put.
     */
    private static Map<String, String> regionNamesByCode = new HashMap<String, String>() {
    	{
		   put("350420","福建省永安市");
	       put("350421","福建省明溪县");
	       put("350422","福建省永安县");
	       put("350423","福建省清流县");
	       put("350424","福建省宁化县");
	       put("350425","福建省大田县");
	       put("350426","福建省尤溪县");
	       put("350427","福建省沙县");
	       put("350428","福建省将乐县");
	       put("350429","福建省泰宁县");
	       put("350430","福建省建宁县");
	       put("350481","福建省永安市");
	       put("350500","福建省泉州市");
	       put("350501","福建省泉州市市辖区");
	       put("350502","福建省泉州市鲤城区");
	       put("350503","福建省泉州市丰泽区");
	       put("350504","福建省泉州市洛江区");
	       put("350505","福建省泉州市泉港区");
	       put("350521","福建省惠安县");
	       put("350522","福建省晋江县");
	       put("350523","福建省南安县");
	       put("350524","福建省安溪县");
	       put("350525","福建省永春县");
	       put("350526","福建省德化县");
	       put("350527","福建省金门县");
	       put("350581","福建省石狮市");
	       put("350582","福建省晋江市");
	       put("350583","福建省南安市");
	       put("350600","福建省漳州市");
	       put("350601","福建省漳州市市辖区");
	       put("350602","福建省漳州市芗城区");
	       put("350603","福建省漳州市龙文区");
	       put("350619","福建省漳州市漳州开发区");
	       put("350621","福建省龙海县");
	       put("350622","福建省云霄县");
	       put("350623","福建省漳浦县");
	       put("350624","福建省诏安县");
	       put("350625","福建省长泰县");
	       put("350626","福建省东山县");
	       put("350627","福建省南靖县");
	       put("350628","福建省平和县");
	       put("350629","福建省华安县");
	       put("350681","福建省龙海市");
	       put("350700","福建省南平市");
	       put("350701","福建省南平市市辖区");
	       put("350702","福建省南平市延平区");
	       put("350721","福建省顺昌县");
	       put("350722","福建省浦城县");
	       put("350723","福建省光泽县");
	       put("350724","福建省松溪县");
	       put("350725","福建省政和县");
	       put("350781","福建省邵武市");
	       put("350782","福建省武夷山市");
	       put("350783","福建省建瓯市");
	       put("350784","福建省建阳市");
	       put("350801","福建省龙岩市市辖区");
	       put("350802","福建省龙岩市新罗区");
	       put("350821","福建省长汀县");
	       put("350822","福建省永定县");
	       put("350823","福建省上杭县");
	       put("350824","福建省武平县");
	       put("350881","福建省漳平市");
	       put("350900","福建省宁德市");
	       put("350901","福建省宁德市市辖区");
	       put("350902","福建省宁德市蕉城区");
	       put("350909","福建省宁德市闽东华侨经济开发区");
	       put("350922","福建省古田县");
	       put("350923","福建省屏南县");
	       put("350924","福建省寿宁县");
	       put("350925","福建省周宁县");
	       put("350926","福建省柘荣县");
	       put("350982","福建省福鼎市");
	       put("352100","福建省南平地区");
	       put("352101","福建省南平市");
	       put("342531","安徽省绩溪县");
	       put("342600","安徽省巢湖地区");
	       put("342601","安徽省巢湖市");
	       put("342621","安徽省肥东县");
	       put("342622","安徽省庐江县");
	       put("342623","安徽省无为县");
	       put("342624","安徽省巢县");
	       put("342625","安徽省含山县");
	       put("342626","安徽省和县");
	       put("342700","安徽省徽州地区");
	       put("342701","安徽省屯溪市");
	       put("342721","安徽省绩溪县");
	       put("342722","安徽省旌德县");
	       put("342723","安徽省歙县");
	       put("342724","安徽省休宁县");
	       put("342725","安徽省黟县");
	       put("342726","安徽省祁门县");
	       put("342727","安徽省太平县");
	       put("342728","安徽省石台县");
	       put("342800","安徽省安庆地区");
	       put("342821","安徽省怀宁县");
	       put("342822","安徽省桐城县");
	       put("342823","安徽省枞阳县");
	       put("342824","安徽省潜山县");
	       put("342825","安徽省太湖县");
	       put("342826","安徽省宿松县");
	       put("342827","安徽省望江县");
	       put("342828","安徽省岳西县");
	       put("342829","安徽省东至县");
	       put("342830","安徽省贵池县");
	       put("342900","安徽省池州地区");
	       put("342901","安徽省贵池市");
	       put("342921","安徽省东至县");
	       put("342922","安徽省石台县");
	       put("342923","安徽省青阳县");
	       put("350000","福建省");
	       put("350100","福建省福州市");
	       put("350101","福建省福州市市辖区");
	       put("350102","福建省福州市鼓楼区");
	       put("350103","福建省福州市台江区");
	       put("350104","福建省福州市仓山区");
	       put("350105","福建省福州市马尾区");
	       put("350111","福建省福州市晋安区");
	       put("350120","福建省福州市区");
	       put("350121","福建省闽侯县");
	       put("350122","福建省连江县");
	       put("350123","福建省罗源县");
	       put("350124","福建省闽清县");
	       put("350125","福建省永泰县");
	       put("350126","福建省长乐县");
	       put("350127","福建省福清县");
	       put("350128","福建省平潭县");
	       put("350181","福建省福清市");
	       put("350182","福建省长乐市");
	       put("350200","福建省厦门市");
	       put("350201","福建省厦门市市辖区");
	       put("350203","福建省厦门市思明区");
	       put("350204","福建省厦门市开元区");
	       put("350205","福建省厦门市海沧区");
	       put("350206","福建省厦门市湖里区");
	       put("350211","福建省厦门市集美区");
	       put("350213","福建省厦门市翔安区");
	       put("350220","福建省厦门市区");
	       put("350221","福建省同安县");
	       put("350300","福建省莆田市");
	       put("350301","福建省莆田市市辖区");
	       put("350303","福建省莆田市涵江区");
	       put("350304","福建省莆田市荔城区");
	       put("350305","福建省莆田市秀屿区");
	       put("350321","福建省莆田县");
	       put("350322","福建省仙游县");
	       put("350401","福建省三明市市辖区");
	       put("350402","福建省三明市梅列区");
	       put("350403","福建省三明市三元区");
	       put("341524","安徽省金寨县");
	       put("341525","安徽省霍山县");
	       put("341600","安徽省亳州市");
	       put("341601","安徽省亳州市市辖区");
	       put("341602","安徽省亳州市谯城区");
	       put("341621","安徽省涡阳县");
	       put("341622","安徽省蒙城县");
	       put("341623","安徽省利辛县");
	       put("341700","安徽省池州市");
	       put("341701","安徽省池州市市辖区");
	       put("341702","安徽省池州市贵池区");
	       put("341721","安徽省东至县");
	       put("341722","安徽省石台县");
	       put("341723","安徽省青阳县");
	       put("341800","安徽省宣城市");
	       put("341801","安徽省宣城市市辖区");
	       put("341802","安徽省宣城市宣州区");
	       put("341821","安徽省郎溪县");
	       put("341822","安徽省广德县");
	       put("341823","安徽省泾县");
	       put("341824","安徽省绩溪县");
	       put("341825","安徽省旌德县");
	       put("341881","安徽省宁国市");
	       put("342100","安徽省阜阳地区");
	       put("342101","安徽省阜阳市");
	       put("342102","安徽省亳州市");
	       put("342103","安徽省界首市");
	       put("342121","安徽省阜阳县");
	       put("342122","安徽省临泉县");
	       put("342123","安徽省太和县");
	       put("342124","安徽省涡阳县");
	       put("342125","安徽省蒙城县");
	       put("342126","安徽省亳县");
	       put("342127","安徽省阜南县");
	       put("342128","安徽省颍上县");
	       put("342129","安徽省界首县");
	       put("342130","安徽省利辛县");
	       put("342200","安徽省宿县地区");
	       put("342201","安徽省宿州市");
	       put("342221","安徽省砀山县");
	       put("342222","安徽省萧县");
	       put("342223","安徽省宿县");
	       put("342224","安徽省灵壁县");
	       put("342225","安徽省泗县");
	       put("342226","安徽省怀远县");
	       put("342227","安徽省五河县");
	       put("342228","安徽省固镇县");
	       put("342300","安徽省滁县地区");
	       put("342301","安徽省滁州市");
	       put("342321","安徽省天长县");
	       put("342322","安徽省来安县");
	       put("342323","安徽省滁县");
	       put("342324","安徽省全椒县");
	       put("342325","安徽省定远县");
	       put("342326","安徽省凤阳县");
	       put("342327","安徽省嘉山县");
	       put("342400","安徽省六安地区");
	       put("342421","安徽省六安县");
	       put("342422","安徽省寿县");
	       put("342423","安徽省霍邱县");
	       put("342424","安徽省肥西县");
	       put("342425","安徽省舒城县");
	       put("342426","安徽省金寨县");
	       put("342500","安徽省宣城地区");
	       put("342501","安徽省宣州市");
	       put("342502","安徽省宁国市");
	       put("342521","安徽省宣城县");
	       put("342522","安徽省郎溪县");
	       put("342523","安徽省广德县");
	       put("342525","安徽省当涂县");
	       put("342526","安徽省繁昌县");
	       put("342527","安徽省南陵县");
	       put("342528","安徽省青阳县");
	       put("342529","安徽省泾县");
    	}
    };
    /**
     * Consulted only when regionNamesByCode has no entry for the code, so a code present in both
     * maps always resolves to the first map's name.
     */
    private static Map<String, String> legacyRegionNamesByCode = new HashMap<String, String>() {
    };
    
    /**
     * Returns the region name for the six-character prefix of IDNumber, or "" when neither map
     * knows it. It never returns null. A null IDNumber throws NullPointerException. Input shorter
     * than six characters throws StringIndexOutOfBoundsException before any lookup. For example,
     * an ID beginning "350102" gives "福建省福州市鼓楼区", and the remaining characters are ignored.
     */
    public static String getAddress(String IDNumber) {
    	// The prefix is matched exactly as given: no trimming or other normalisation. Leading
    	// spaces or any other characters in these six positions cause a miss and an empty result.
    	String regionCode = IDNumber.substring(0,6);
    	String regionName = "";
    	// A null from get means the code is absent, since no value put into this map is null. That
    	// keeps the fallback reachable only on a real miss.
    	if (regionNamesByCode.get(regionCode) != null) {
    		regionName = regionNamesByCode.get(regionCode);
    	}
    	else {
    		if (legacyRegionNamesByCode.get(regionCode) != null) {
    			regionName = legacyRegionNamesByCode.get(regionCode);
    			}
    	}
    	// An empty string, not null, signals "unknown code". Callers that test for null will treat
    	// an unknown code as found.
    	return regionName;
    }
}
