package com.lanrevo.android.currencytable.source.xml;

import com.lanrevo.android.currencytable.source.RateElement;
import com.lanrevo.android.currencytable.source.Source;
import com.lanrevo.android.currencytable.source.UrlContent;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SourceXml extends Source {

    protected String[] tags;        // Для основного источника
    /**
     * Indexed by TAG ordinal, parallel to tags. A null entry reads the element's own text.
     */
    protected Boolean[] isAttribute = {false, false, false, false, false, false, false};

    public String[] tags2 = null;   // Для второго источника
    protected final Boolean[] isAttribute2 = {false, false, false, false, false, false, false};

    /**
     * Загрузка курсов валют из заданного источника
     *
     * @return Возвращает карту курсов валют
     */
    @Override
    public Map<String, RateElement> getElementsMap() {
        // Текущие котировки
        Map<String, RateElement> currentCurs = new HashMap<String, RateElement>();

        // Добавление данных из основного источника
        currentCurs = addToElementsMap(currentCurs, getUrl(), tags, isAttribute);

        // Добавление данных из второго источника
        if (url2 != null) {
            // newestDate starts empty on each call, so a pair also present in the second source is
            // always overwritten by it, whatever its date.
            currentCurs = addToElementsMap(currentCurs, getUrl2(), tags2, isAttribute2);
        }

        return currentCurs;
    }

    public Map<String, RateElement> addToElementsMap(
            Map<String, RateElement> currentCurs, String url, String[] tags, Boolean[] isAttribute) {
        // Корневой тэг
        Element rootElement = getRootElement(url);
        // An unreachable source leaves the map unchanged, so rates already loaded from the primary
        // source survive a failing second source.
        if(rootElement == null) {
            return currentCurs;
        }

        // Дата котировок
        String datetime = getDatetime(rootElement, tags, isAttribute);
        if ((datetime != null) && !datetime.isEmpty()) {
            // An empty date from the root does not erase one set by an earlier source.
            this.datetime = datetime;
        }

        // Самые поздние даты по каждой валюте
        Map<String, String> newestDate = new HashMap<String, String>();

        // Итерируем по всем элеменам
        NodeList nodes = rootElement.getElementsByTagName(tags[TAG.Item.ordinal()]);
        for (int i = 0; i < nodes.getLength(); i++) {
            // Обрабатываются только элементы
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            // Получение значений
            Element element = (Element) node;

            String charCode = getValue(element, TAG.CharCode, tags, isAttribute);
            if ((charCode == null) || (charCode.length() <= 0)) {
                continue;
            }

            // Изменение названия валюты
            if (mapChange != null) {
                // Если имеется содержимое на замену
                String replace = mapChange.get(charCode);
                if (replace != null) {
                    // The replaced code is used both for the map key and for the stored element.
                    charCode = replace;
                }
            }

            String fromTo = getFromTo(charCode);
            String nominal = getValue(element, TAG.Nominal, tags, isAttribute);
            String value = getValue(element, TAG.Value, tags, isAttribute);
            String valueSell = getValue(element, TAG.ValueSell, tags, isAttribute);

            // Проверка на наличие нужных значений
            if ((nominal == null) || (value == null)) {
                // Only nominal and value are required. valueSell may stay null.
                continue;
            }

            // Разбор дат с учетом последнего обновления данных
            String currentDate = getValue(element, TAG.ItemDate, tags, isAttribute);
            String savedDate = newestDate.get(fromTo);
            // Keeps only the newest row per pair. Dates compare as plain text, so they must sort
            // as text does; a row without a date always replaces the saved one.
            if ((currentDate == null) || (savedDate == null) || (currentDate.compareTo(savedDate) > 0)) {
                currentCurs.put(fromTo, new RateElement(charCode, nominal, value, valueSell));

                if (currentDate != null) {
                    newestDate.put(fromTo, currentDate);

                    // Сохранение даты. Данные могут иметь разную дату обновления даже в пределах одного источника
                    // В случае если имеется более поздняя дата, то она пишется в макет
                    if ((this.datetime == null) || (compareTo(currentDate, this.datetime, sdfIn, sdfOut) > 0)) {
                        this.datetime = formatDatetime(currentDate);
                    }
                }
            }
        }
        return currentCurs;
    }

    protected Element getRootElement(String url) {
        return UrlContent.getInstance().getRootElementFromUrl(url);
    }

    protected String getDatetime(Element rootElement, String[] tags, Boolean[] isAttribute) {
        String datetime;
        datetime = getValue(rootElement, TAG.Date, tags, isAttribute);
        if (datetime == null) {
            // An empty string, not null, so the caller's emptiness check leaves the stored date
            // alone.
            datetime = "";
        } else {
            datetime = formatDatetime(datetime);
        }
        return datetime;
    }

    protected String getValue(Element element, TAG tag, String[] tags, Boolean[] isAttributes) {
        // Tag arrays may be shorter than TAG. A missing entry yields null, which skips the item
        // for Nominal or Value.
        if (tags.length <= tag.ordinal()) {
            return null;
        }
        // Номинал может быть задан прямо в описании тэгов
        if (tag.equals(TAG.Nominal) && tags[tag.ordinal()].startsWith("1")) {
            return tags[tag.ordinal()];
        }

        Boolean isAttribute = isAttributes[tag.ordinal()];

        // Если значение отсутствует, то берётся текст первого дочернего узла
        String result = null;
        // A null flag means the tag name is ignored and the element's own first child value is
        // used.
        if (isAttribute == null) {
            Node nextNode = element.getFirstChild();
            if(nextNode == null) {
                return null;
            }
            return nextNode.getNodeValue();
        } else {
            // Получение значения нода или аттрибута
            if (isAttribute) {
                result = getAttributeValue(element, tags[tag.ordinal()]);
            } else {
                result = getNodeValue(element, tags[tag.ordinal()]);
            }
        }

        // Если номинал не определен, то он равен 1
        if (tag.equals(TAG.Nominal) && (result == null) || ("1 t.u.".equals(result))) {
            return "1";
        } else {
            return result;
        }
    }

    // Получение значения тэга
    protected String getNodeValue(Element element, String tagName) {
        if (tagName == null) {
            return null;
        }
        // value can have more than one part, because CDATA sections or TEXT node
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes == null || nodes.getLength() == 0) {
            return null;
        }

        // Берётся первый найденный тэг
        Node node = nodes.item(0);
        if (node == null) {
            return null;
        }

        NodeList nodeValues = node.getChildNodes();
        if (nodeValues == null || nodeValues.getLength() == 0) {
            return null;
        }

        StringBuilder value = new StringBuilder();
        // Text and CDATA parts are joined, and other child nodes are skipped.
        for (int i = 0; i < nodeValues.getLength(); i++) {
            Node textNode = nodeValues.item(i);
            short nodeType = textNode.getNodeType();
            if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
                value.append(textNode.getNodeValue());
            }
        }
        return value.toString();
    }

    // Получение значения аттрибута
    protected String getAttributeValue(Element element, String attributeName) {

        NamedNodeMap attributes = element.getAttributes();
        if (attributes == null) {
            return null;
        }
        Node attribute = attributes.getNamedItem(attributeName);
        if (attribute == null) {
            return null;
        }
        return attribute.getNodeValue();
    }
}
